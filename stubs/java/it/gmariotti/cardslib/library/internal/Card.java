/*
 * Stand-in for cardslib (not served): the card, built on a Context, under the names that the
 * app's fragments call. A plain card shows nothing of its own; see prototypes.CardWithList.
 */
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.ViewGroup;

public class Card {

	private final Context cardContext;

	public Card(Context context) {
		cardContext = context;
	}

	/** The context that the card was built on. */
	public Context getContext() {
		return cardContext;
	}

	/** Adds the card's views to the CardViewNative that shows it. */
	public void addViews(ViewGroup parent) {
	}
}
