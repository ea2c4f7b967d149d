/*
 * Fills the base list screen from the forum's "members" call; ForumStore adds its stored
 * credentials to the request.
 */
package com.wellaren.activity.forum;

import com.wellaren.manager.ForumStore;

import java.util.List;

/**
 * Lists the forum's members.
 */
public final class ForumPeopleActivity extends ForumListActivity {

	@Override
	protected ForumStore.ResultWrapper<List<String>> load() throws Exception {
		return appContext.forumStore.getList(moduleId, "members");
	}
}
