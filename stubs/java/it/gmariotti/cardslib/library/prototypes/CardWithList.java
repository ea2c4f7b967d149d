/*
 * Stand-in for cardslib (not served): a card with a list. init() builds it from the subclass's
 * header initCardHeader(), set-up initCard() and rows initChildren(); CardViewNative then inflates
 * the header and binds it, and inflates one getChildLayoutId() layout a row and binds it with
 * setupChildView(row, view). A tap on a row calls its listener.
 */
package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;

import java.util.List;

public abstract class CardWithList extends Card {

	private CardHeader header;
	private List<ListObject> rows;

	public CardWithList(Context context) {
		super(context);
	}

	public void init() {
		header = initCardHeader();
		initCard();
		rows = initChildren();
	}

	protected abstract CardHeader initCardHeader();

	protected abstract void initCard();

	protected abstract List<ListObject> initChildren();

	public abstract int getChildLayoutId();

	public abstract View setupChildView(ListObject row, View convertView);

	/** The set-up switch for an empty view on a card without rows; this stand-in draws none. */
	public void setUseEmptyView(boolean useEmptyView) {
	}

	@Override
	public void addViews(ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View headerView = inflater.inflate(header.getLayoutId(), parent, false);
		header.setupInnerViewElements(headerView);
		parent.addView(headerView);
		for (final ListObject row : rows) {
			View rowView = setupChildView(row, inflater.inflate(getChildLayoutId(), parent, false));
			rowView.setOnClickListener(view -> {
				if (row.listener != null) {
					row.listener.onItemClick(row);
				}
			});
			parent.addView(rowView);
		}
	}

	/** A row of the list. */
	public abstract static class ListObject {
		private OnItemClickListener listener;
	}

	/** A row of a card, with its click listener. */
	public static class DefaultListObject extends ListObject {

		public DefaultListObject(Card parentCard) {
		}

		public void setOnItemClickListener(OnItemClickListener listener) {
			super.listener = listener;
		}
	}

	/** Called when a row is tapped. */
	public interface OnItemClickListener {
		void onItemClick(ListObject row);
	}
}
