package com.wellaren.activity.forum;

import com.wellaren.manager.ForumStore;
import com.free.cooking.recipes.R;

/**
 * Creates a member on the forum module named by ARG_MODULE_ID, then signs in as that member.
 */
public final class ForumSignUpActivity extends ForumSignInActivity {

	@Override
	protected int getTitleRes() {
		return R.string.sign_up;
	}

	@Override
	protected ForumStore.ResultWrapper<?> signIn(String userName, String password) throws Exception {
		ForumStore.ResultWrapper<String> result = appContext.forumStore.signUp(moduleId, userName, password);
		return result.success ? super.signIn(userName, password) : result;
	}
}
