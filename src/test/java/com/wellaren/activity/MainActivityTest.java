/*
 * Starts MainActivity against the local forum server that ForumTestCase runs and checks the first
 * screen: the drawer's two entries, the ForumAccountFragment in the content area, and the guest
 * rows of the account and forum cards.
 */
package com.wellaren.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.wellaren.ForumTestCase;
import com.wellaren.forum.profile.ForumAccountFragment;
import com.free.cooking.recipes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ForumTestCase {

	@Test
	public void startShowsTheModulesAndTheFirstForum() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(Arrays.asList("Cooking forum", "Settings"), texts(activity.findViewById(R.id.drawer)));
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content) instanceof ForumAccountFragment);
		View accountCard = activity.findViewById(R.id.card_account);
		// The cards are read only once the account card turns visible; waitFor keeps the main
		// looper running while the forum reply arrives.
		waitFor(() -> accountCard.getVisibility() == View.VISIBLE);
		assertEquals(Arrays.asList("Account", "Sign in", "Sign up"), texts(accountCard));
		assertEquals(Arrays.asList("Forum", "People", "Statistics"), texts(activity.findViewById(R.id.card_forum)));
	}
}
