/*
 * Stand-in for cardslib (not served): a card's header, built on a Context and the layout that
 * shows it. A is its title, a(String) sets it, and a(View) binds the inflated layout.
 */
package it.gmariotti.cardslib.library.a;

import android.content.Context;
import android.view.View;

public class i {

	public String A;
	private final int layoutId;

	public i(Context context, int layoutId) {
		this.layoutId = layoutId;
	}

	public void a(String title) {
		A = title;
	}

	public void a(View view) {
	}

	public int getLayoutId() {
		return layoutId;
	}
}
