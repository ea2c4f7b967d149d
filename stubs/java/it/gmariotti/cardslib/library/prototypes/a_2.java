/*
 * Stand-in for cardslib (not served): a card with a list. A() builds it from the subclass's
 * header a(), set-up b() and rows c(); CardViewNative then inflates the header and binds it, and
 * inflates one d() layout a row and binds it with a(row, view). A tap on a row calls its listener.
 */
package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import it.gmariotti.cardslib.library.a.b_2;
import it.gmariotti.cardslib.library.a.i;

import java.util.List;

public abstract class a_2 extends b_2 {

	private i header;
	private List<c> rows;

	public a_2(Context context) {
		super(context);
	}

	public void A() {
		header = a();
		b();
		rows = c();
	}

	protected abstract i a();

	protected abstract void b();

	protected abstract List<c> c();

	public abstract int d();

	public abstract View a(c row, View convertView);

	/** The set-up switch for an empty view on a card without rows; this stand-in draws none. */
	public void a(boolean useEmptyView) {
	}

	@Override
	public void addViews(ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View headerView = inflater.inflate(header.getLayoutId(), parent, false);
		header.a(headerView);
		parent.addView(headerView);
		for (final c row : rows) {
			View rowView = a(row, inflater.inflate(d(), parent, false));
			rowView.setOnClickListener(view -> {
				if (row.listener != null) {
					row.listener.a(row);
				}
			});
			parent.addView(rowView);
		}
	}

	/** A row of the list. */
	public abstract static class c {
		private d listener;
	}

	/** A row of a card, with its click listener. */
	public static class a_3 extends c {

		public a_3(b_2 parentCard) {
		}

		public void a(d listener) {
			((c) this).listener = listener;
		}
	}

	/** Called when a row is tapped. */
	public interface d {
		void a(c row);
	}
}
