/*
 * Stand-in for cardslib (not served): the view that shows a card. setCard shows the first card,
 * replaceCard replaces it.
 */
package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import it.gmariotti.cardslib.library.internal.Card;

public class CardViewNative extends LinearLayout {

	private Card card;

	public CardViewNative(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setCard(Card card) {
		this.card = card;
		removeAllViews();
		card.addViews(this);
	}

	public Card getCard() {
		return card;
	}

	public void replaceCard(Card card) {
		setCard(card);
	}
}
