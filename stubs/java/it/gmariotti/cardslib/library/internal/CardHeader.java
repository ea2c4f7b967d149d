/*
 * Stand-in for cardslib (not served): a card's header, built on a Context and the layout that
 * shows it. mTitle is its title, setTitle sets it, and setupInnerViewElements binds the inflated
 * layout.
 */
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.View;

public class CardHeader {

	public String mTitle;
	private final int layoutId;

	public CardHeader(Context context, int layoutId) {
		this.layoutId = layoutId;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setupInnerViewElements(View view) {
	}

	public int getLayoutId() {
		return layoutId;
	}
}
