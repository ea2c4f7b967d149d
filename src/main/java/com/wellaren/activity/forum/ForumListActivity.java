/*
 * Base of the forum list screens: on creation it reads the module id from the intent, attaches the
 * empty view and starts a task that calls the subclass's load() and puts the returned strings in a
 * plain list. Subclasses only choose what load() fetches.
 */
package com.wellaren.activity.forum;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.wellaren.context.ApplicationContext;
import com.wellaren.helper.ExceptionLogger;
import com.wellaren.manager.ForumStore;
import com.wellaren.util.BaseAsyncTask;
import com.free.cooking.recipes.R;

import java.util.List;

/**
 * A list screen of the forum module named by ARG_MODULE_ID, filled by load(). A refusal shows
 * the forum's message; the empty view stands in for an empty list.
 */
public abstract class ForumListActivity extends AppCompatActivity {

	protected ApplicationContext appContext;
	protected long moduleId;
	private ListView list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forum_list);
		appContext = (ApplicationContext) getApplicationContext();
		moduleId = getIntent().getLongExtra("ARG_MODULE_ID", 0);
		list = (ListView) findViewById(R.id.list);
		// The empty view shows while no adapter is set, so it also stays up when loading fails or
		// the forum refuses.
		list.setEmptyView(findViewById(R.id.empty));
		new LoadListTask().execute();
	}

	protected abstract ForumStore.ResultWrapper<List<String>> load() throws Exception;

	private final class LoadListTask extends BaseAsyncTask {

		@Override
		protected Object doInBackground() {
			try {
				// Any exception, network or parsing, is logged and turned into null, which
				// onPostExecute leaves without a message.
				return load();
			} catch (Exception ex) {
				ExceptionLogger.log(ex);
				return null;
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			ForumStore.ResultWrapper<List<String>> resultWrapper = (ForumStore.ResultWrapper<List<String>>) result;
			if (resultWrapper != null && resultWrapper.success) {
				list.setAdapter(new ArrayAdapter<String>(ForumListActivity.this, android.R.layout.simple_list_item_1, resultWrapper.data));
			} else if (resultWrapper != null && resultWrapper.errorMessage != null) {
				Toast.makeText(ForumListActivity.this, resultWrapper.errorMessage, Toast.LENGTH_LONG).show();
			}
		}
	}
}
