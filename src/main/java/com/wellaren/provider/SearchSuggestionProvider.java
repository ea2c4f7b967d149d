package com.wellaren.provider;

import android.content.SearchRecentSuggestionsProvider;

/**
 * Keeps the recent forum searches, which the search box suggests and the settings can clear.
 */
public final class SearchSuggestionProvider extends SearchRecentSuggestionsProvider {

	public static final String AUTHORITY = "com.free.cooking.recipes.suggestion.provider";
	public static final int MODE = DATABASE_MODE_QUERIES;

	public SearchSuggestionProvider() {
		setupSuggestions(AUTHORITY, MODE);
	}
}
