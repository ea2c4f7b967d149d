package com.wellaren.activity.forum;

import android.provider.SearchRecentSuggestions;

import com.wellaren.manager.ForumStore;
import com.wellaren.provider.SearchSuggestionProvider;

import java.util.List;

/**
 * Lists the topics whose title holds ARG_SEARCH_QUERY, and keeps the query in the recent
 * searches.
 */
public final class ForumSearchActivity extends ForumListActivity {

	@Override
	protected ForumStore.ResultWrapper<List<String>> load() throws Exception {
		String query = getIntent().getStringExtra("ARG_SEARCH_QUERY");
		new SearchRecentSuggestions(this, SearchSuggestionProvider.AUTHORITY, SearchSuggestionProvider.MODE).saveRecentQuery(query, null);
		return appContext.forumStore.getList(moduleId, "search", "query", query);
	}
}
