package com.wellaren.activity.forum;

import com.wellaren.manager.ForumStore;

import java.util.List;

/**
 * Lists the conversations the signed-in user takes part in.
 */
public final class ForumConversationActivity extends ForumListActivity {

	@Override
	protected ForumStore.ResultWrapper<List<String>> load() throws Exception {
		return appContext.forumStore.getList(moduleId, "conversations");
	}
}
