/*
 * Fetches the forum's configuration, then shows each setting as a "name: value" line in the base
 * list screen.
 */
package com.wellaren.activity.forum;

import com.wellaren.data.forum.ForumAccount;
import com.wellaren.manager.ForumStore;

import java.util.Arrays;
import java.util.List;

/**
 * Shows the forum's settings for the module's account.
 */
public final class ForumSettingsActivity extends ForumListActivity {

	@Override
	protected ForumStore.ResultWrapper<List<String>> load() throws Exception {
		// The fetch stores fresh settings on the account, which the next line reads back.
		appContext.forumStore.fetchAccountInfo(moduleId);
		ForumAccount.Settings settings = appContext.forumStore.getAccount(moduleId).settings;
		ForumStore.ResultWrapper<List<String>> result = new ForumStore.ResultWrapper<List<String>>();
		// Always reported as a success; a setting the forum didn't send shows as "null", e.g.
		// "messagesEnabled: null".
		result.success = true;
		result.data = Arrays.asList("signUpEnabled: " + settings.signUpEnabled,
				"guestPeopleAccess: " + settings.guestPeopleAccess,
				"guestSearchEnabled: " + settings.guestSearchEnabled,
				"messagesEnabled: " + settings.messagesEnabled,
				"conversationsEnabled: " + settings.conversationsEnabled,
				"peopleDisabled: " + settings.peopleDisabled);
		return result;
	}
}
