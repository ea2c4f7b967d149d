/*
 * Opens ForumProfileActivity for a member of module 1 and checks its pager: a profile tab whose
 * card lists the member's fields from the local forum server, two tabs listing the member's posts,
 * a search that stays on the module, and the error path for an unknown id.
 */
package com.wellaren.forum.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.wellaren.ForumTestCase;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.free.cooking.recipes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProfileTabsFragmentTest extends ForumTestCase {

	/**
	 * Name and id go as string extras, and the name may be null, as the unknown-member test
	 * passes.
	 */
	private static Activity open(String userName, String userId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumProfileActivity.class);
		intent.putExtra("ARG_MODULE_ID", 1L);
		intent.putExtra("ARG_USER_NAME", userName);
		intent.putExtra("ARG_USER_ID", userId);
		return Robolectric.buildActivity(ForumProfileActivity.class, intent).setup().visible().get();
	}

	/**
	 * Selects the tab, takes its ProfilePostsFragment through the pager adapter, waits for the
	 * list adapter and has Robolectric create the rows that texts reads.
	 */
	private static List<String> posts(Activity activity, int tab) {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		pager.setCurrentItem(tab);
		ProfilePostsFragment fragment = (ProfilePostsFragment) pager.getAdapter().instantiateItem(pager, tab);
		waitFor(() -> fragment.getListAdapter() != null);
		ListView list = fragment.getListView();
		shadowOf(list).populateItems();
		return texts(list);
	}

	@Test
	public void profileTabShowsTheMembersRowsAndToastsAValue() {
		Activity activity = open("bob", "2");
		ViewGroup card = (ViewGroup) activity.findViewById(R.id.card_profile_stats);
		waitFor(() -> card.getVisibility() == View.VISIBLE);
		List<String> texts = texts(card);
		// Indexes 4 and 6, the values after Last activity and Registered, are left unchecked.
		assertEquals(Arrays.asList("Bob Okafor", "Online", "No", "Last activity"), texts.subList(0, 4));
		assertEquals(Arrays.asList("Registered"), texts.subList(5, 6));
		// A long custom value is cut with an ellipsis in the card, while tapping its row toasts
		// the full text.
		assertEquals(Arrays.asList("Posts", "4", "Following", "1", "Followers", "2", "Favourite dish", "Slow-cooked beef an...",
				"Kitchen", "Small but mighty", "Location", "Manchester"), texts.subList(7, texts.size()));
		ImageView avatar = (ImageView) card.findViewById(R.id.card_header_ico);
		// The avatar image arrives after the card shows, so it gets its own wait.
		waitFor(() -> avatar.getDrawable() != null);

		click(card, "Favourite dish");
		assertEquals("Slow-cooked beef and ale pie with mustard mash", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("Profile", "Started by", "Replies"), texts(activity.findViewById(R.id.tabs)));
	}

	@Test
	public void startedByAndRepliesTabsListTheMembersPosts() {
		Activity activity = open("bob", "2");
		assertEquals(Arrays.asList("Cast iron skillet: seasoning tips", "Sourdough crust too hard - help!"), posts(activity, 1));
		assertEquals(2, posts(activity, 2).size());
	}

	@Test
	public void searchFromTheProfileOpensTheResults() {
		Activity activity = open("bob", "2");
		((SearchView) shadowOf(activity).getOptionsMenu().findItem(R.id.menu_search).getActionView()).setQuery("curry", true);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ForumSearchActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("curry", intent.getStringExtra("ARG_SEARCH_QUERY"));
		assertEquals(1, intent.getLongExtra("ARG_MODULE_ID", 0));
	}

	@Test
	public void unknownMemberShowsTheEmptyViewAndTheForumsMessage() {
		// With no name and an id the forum does not know, the forum's error text is toasted and
		// the empty view becomes visible.
		Activity activity = open(null, "99");
		waitFor(() -> activity.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
		assertEquals("The specified member could not be found.", ShadowToast.getTextOfLatestToast());
	}
}
