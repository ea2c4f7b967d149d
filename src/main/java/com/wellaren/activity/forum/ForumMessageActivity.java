/*
 * Fills the base list screen from the forum's "messages" call, which ForumStore sends with its
 * stored user name and password.
 */
package com.wellaren.activity.forum;

import com.wellaren.manager.ForumStore;

import java.util.List;

/**
 * Lists the signed-in user's private messages.
 */
public final class ForumMessageActivity extends ForumListActivity {

	@Override
	protected ForumStore.ResultWrapper<List<String>> load() throws Exception {
		return appContext.forumStore.getList(moduleId, "messages");
	}
}
