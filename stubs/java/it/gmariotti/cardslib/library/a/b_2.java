/*
 * Stand-in for cardslib (not served): the card, built on a Context, under the names that the
 * app's fragments call. A plain card shows nothing of its own; see prototypes.a_2.
 */
package it.gmariotti.cardslib.library.a;

import android.content.Context;
import android.view.ViewGroup;

public class b_2 {

	private final Context cardContext;

	public b_2(Context context) {
		cardContext = context;
	}

	/** The context that the card was built on. */
	public Context m() {
		return cardContext;
	}

	/** Adds the card's views to the CardViewNative that shows it. */
	public void addViews(ViewGroup parent) {
	}
}
