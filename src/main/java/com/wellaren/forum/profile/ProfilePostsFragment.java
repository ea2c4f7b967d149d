/*
 * Loads a user's posts list once the activity exists: the task reads module, user and display mode
 * from the arguments, asks ForumStore, and fills the list, or on failure shows the forum's message
 * as the empty text.
 */
package com.wellaren.forum.profile;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.widget.ArrayAdapter;

import com.wellaren.context.ApplicationContext;
import com.wellaren.context.ForumEnums.DisplayMode;
import com.wellaren.helper.ExceptionLogger;
import com.wellaren.manager.ForumStore;
import com.wellaren.util.BaseAsyncTask;
import com.free.cooking.recipes.R;

import java.util.List;

/**
 * Lists the topics that a user started (StartedBy) or the user's replies (RepliedBy), as
 * ARG_DISPLAY_MODE says, with an empty view when there are none.
 */
public final class ProfilePostsFragment extends ListFragment {

	private ApplicationContext context;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = (ApplicationContext) getActivity().getApplicationContext();
		setEmptyText(getString(R.string.no_data));
		// Until an adapter or setListShown(true) arrives, ListFragment shows its progress
		// indicator.
		new LoadPostsTask().execute();
	}

	private final class LoadPostsTask extends BaseAsyncTask {

		@Override
		protected Object doInBackground() {
			Bundle bundle = getArguments();
			try {
				return context.forumStore.getPosts(bundle.getLong("ARG_MODULE_ID"), bundle.getString("ARG_USER_NAME"),
						bundle.getString("ARG_USER_ID"), (DisplayMode) bundle.getSerializable("ARG_DISPLAY_MODE"));
			} catch (Exception ex) {
				ExceptionLogger.log(ex);
				return null;
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			ForumStore.ResultWrapper<List<String>> resultWrapper = (ForumStore.ResultWrapper<List<String>>) result;
			// The fragment may be detached by now, with no activity to use.
			if (!isAdded()) {
				return;
			}
			if (resultWrapper != null && resultWrapper.success) {
				setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, resultWrapper.data));
			} else {
				if (resultWrapper != null && resultWrapper.errorMessage != null) {
					setEmptyText(resultWrapper.errorMessage);
				}
				// With no adapter set, this swaps the progress indicator for the empty text.
				setListShown(true);
			}
		}
	}
}
