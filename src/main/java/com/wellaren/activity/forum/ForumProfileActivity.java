/*
 * Hosts ProfileTabsFragment as the whole screen, passing the intent's extras as its arguments. It
 * is added only on first creation, since after re-creation the fragment manager restores it.
 */
package com.wellaren.activity.forum;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.wellaren.forum.profile.ProfileTabsFragment;

/**
 * Shows the profile tabs of the user named by ARG_USER_NAME and ARG_USER_ID.
 */
public final class ForumProfileActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			Fragment fragment = new ProfileTabsFragment();
			fragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		}
	}
}
