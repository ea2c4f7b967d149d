/*
 * Drives the account and forum cards that MainActivity shows for forum module 1, against the local
 * forum server that ForumTestCase runs. Signed-in state lives in the application's credentialStore
 * and forumStore; tests write these stores before starting the activity or before a menu refresh,
 * and read them back after the screen acts. A row click is followed by taking the started intent
 * from Robolectric, building the target activity from it and reading its list. Changes to the
 * account's settings decide which rows and menu items appear.
 */
package com.wellaren.forum.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.wellaren.ForumTestCase;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumConversationActivity;
import com.wellaren.activity.forum.ForumMessageActivity;
import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.forum.ForumAccount;
import com.wellaren.provider.SearchSuggestionProvider;
import com.free.cooking.recipes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ForumAccountFragmentTest extends ForumTestCase {

	/**
	 * The application Robolectric creates for the test; its stores hold what the fragment reads
	 * and writes, so assertions inspect them directly.
	 */
	private final ApplicationContext appContext = (ApplicationContext) RuntimeEnvironment.getApplication();
	/**
	 * Module 1's account; tests change its settings and read its user, expecting the fragment to
	 * work on this same object.
	 */
	private final ForumAccount account = appContext.forumStore.getAccount(1);

	/**
	 * Returns only after the account card is visible, so callers can read or click its rows
	 * straight away.
	 */
	private MainActivity start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> activity.findViewById(R.id.card_account).getVisibility() == View.VISIBLE);
		return activity;
	}

	private MainActivity startSignedIn() {
		// Credentials are stored before the activity is built, so its first load signs in without
		// the sign-in screen.
		appContext.credentialStore.setUsername(account, "alice");
		appContext.credentialStore.setPassword(account, "secret");
		return start();
	}

	private static ViewGroup card(Activity activity, int id) {
		return (ViewGroup) activity.findViewById(id);
	}

	/**
	 * Takes one intent off Robolectric's record of activities started through the application, so
	 * each click needs its own call.
	 */
	private static Intent nextStarted() {
		return shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		// Fails unless the intent targets the expected class, then launches that activity with it
		// as the system would.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void submit(Activity signIn, String userName, String password) {
		((EditText) signIn.findViewById(R.id.user_name)).setText(userName);
		((EditText) signIn.findViewById(R.id.password)).setText(password);
		signIn.findViewById(R.id.submit).performClick();
	}

	private static List<String> listed(Activity activity) {
		ListView list = (ListView) activity.findViewById(R.id.list);
		// Rows exist only once an adapter is set and Robolectric populates them; texts reads
		// existing child views only.
		waitFor(() -> list.getAdapter() != null);
		shadowOf(list).populateItems();
		return texts(list);
	}

	@Test
	public void signedInCardShowsTheUserAndTheRowsTheForumAllows() {
		MainActivity activity = startSignedIn();
		assertEquals(Arrays.asList("alice", "Messages", "Conversations", "Profile", "Sign out"), texts(card(activity, R.id.card_account)));
		ImageView avatar = (ImageView) card(activity, R.id.card_account).findViewById(R.id.card_header_ico);
		// The header icon is checked by the resource it was created from: the light default
		// avatar.
		assertEquals(R.drawable.default_avatar_light, shadowOf(avatar.getDrawable()).getCreatedFromResId());
		assertEquals(Arrays.asList("Forum", "People", "Statistics"), texts(card(activity, R.id.card_forum)));
	}

	@Test
	public void signInKeepsCredentialsTheForumTakesAndRefusesOthers() {
		MainActivity activity = start();
		click(card(activity, R.id.card_account), "Sign in");
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		// Sign-in is started for a result with request code 3 and the module id as a long extra;
		// receiveResult below replays this same intent.
		assertEquals(3, request.requestCode);
		assertEquals(1, request.intent.getLongExtra("ARG_MODULE_ID", 0));
		ForumSignInActivity signIn = open(ForumSignInActivity.class, request.intent);

		// A wrong password brings the forum's refusal as a toast and leaves both stores without
		// credentials.
		submit(signIn, "alice", "wrong");
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("Incorrect user name or password.", ShadowToast.getTextOfLatestToast());
		assertNull(appContext.credentialStore.getUsername(account));
		assertFalse(appContext.forumStore.hasStoredCredentials());

		submit(signIn, "alice", "secret");
		// The screen finishes on its own once the forum accepts, having saved the user name and
		// password.
		waitFor(signIn::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
		assertEquals("alice", appContext.credentialStore.getUsername(account));
		assertEquals("secret", appContext.credentialStore.getPassword(account));

		// MainActivity hears of the sign-in only through this result; it reloads the card, which
		// then lists the user name first and a Sign out row.
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
		waitFor(() -> texts(card(activity, R.id.card_account)).contains("Sign out"));
		assertEquals("alice", texts(card(activity, R.id.card_account)).get(0));
	}

	@Test
	public void signUpCreatesTheMemberAndSignsIn() {
		MainActivity activity = start();
		click(card(activity, R.id.card_account), "Sign up");
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(7, request.requestCode);
		ForumSignUpActivity signUp = open(ForumSignUpActivity.class, request.intent);

		// A name the forum already holds is refused with a toast; a new name creates the member,
		// after which the account's user and the credential store both carry it.
		submit(signUp, "bob", "anything");
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("That user name is already taken or is not valid.", ShadowToast.getTextOfLatestToast());

		submit(signUp, "eve", "pie");
		waitFor(signUp::isFinishing);
		assertEquals("eve", account.user.name);
		assertEquals("eve", appContext.credentialStore.getUsername(account));
	}

	@Test
	public void rowsOpenTheirScreensForTheModule() {
		MainActivity activity = startSignedIn();
		click(card(activity, R.id.card_account), "Messages");
		// Each row starts its screen for module 1; the expected list texts are those the forum
		// server returns for the signed-in member.
		assertEquals(Arrays.asList("bob: Your gratin recipe", "chloe: Swap starters at the market?"),
				listed(open(ForumMessageActivity.class, nextStarted())));
		click(card(activity, R.id.card_account), "Conversations");
		assertEquals(1, listed(open(ForumConversationActivity.class, nextStarted())).size());
		click(card(activity, R.id.card_forum), "People");
		assertEquals(Arrays.asList("alice", "bob", "chloe", "dan"), listed(open(ForumPeopleActivity.class, nextStarted())));
		click(card(activity, R.id.card_forum), "Statistics");
		assertEquals(1, open(ForumStatisticsActivity.class, nextStarted()).getIntent().getLongExtra("ARG_MODULE_ID", 0));
		click(card(activity, R.id.card_account), "Profile");
		// The signed-in member's name and id travel as string extras; the id is "1" even though
		// module ids are longs.
		Intent profile = nextStarted();
		assertEquals(ForumProfileActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("alice", profile.getStringExtra("ARG_USER_NAME"));
		assertEquals("1", profile.getStringExtra("ARG_USER_ID"));
	}

	@Test
	public void signOutClearsTheUserAndShowsSignInAgain() {
		MainActivity activity = startSignedIn();
		click(card(activity, R.id.card_account), "Sign out");
		// Sign out asks first; only the positive button of the confirmation dialog clears the
		// session.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> texts(card(activity, R.id.card_account)).contains("Sign in"));
		assertEquals(Arrays.asList("Account", "Sign in", "Sign up"), texts(card(activity, R.id.card_account)));
		// Both stored credentials and the forum store's user name must end null, so the next start
		// is a guest.
		assertNull(appContext.credentialStore.getUsername(account));
		assertNull(appContext.credentialStore.getPassword(account));
		assertNull(appContext.forumStore.userName);
	}

	@Test
	public void signOutUnderAnotherHostClearsTheUserToo() {
		appContext.credentialStore.setUsername(account, "alice");
		appContext.credentialStore.setPassword(account, "secret");
		// The fragment is hosted in a plain AppCompatActivity with only the module id argument, so
		// sign-out must work without MainActivity.
		AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
		ForumAccountFragment fragment = new ForumAccountFragment();
		Bundle arguments = new Bundle();
		arguments.putLong("ARG_MODULE_ID", 1);
		fragment.setArguments(arguments);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		waitFor(() -> texts(card(host, R.id.card_account)).contains("Sign out"));
		click(card(host, R.id.card_account), "Sign out");
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> texts(card(host, R.id.card_account)).contains("Sign in"));
		assertNull(appContext.credentialStore.getUsername(account));
	}

	@Test
	public void refreshReloadsTheAccount() {
		MainActivity activity = start();
		// Credentials are placed in the forum store after the first load; the refresh menu item
		// reloads the card, which then shows that member.
		appContext.forumStore.storeCredentials("chloe", "chloe123");
		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		waitFor(() -> texts(card(activity, R.id.card_account)).contains("Sign out"));
		assertEquals("chloe", texts(card(activity, R.id.card_account)).get(0));
	}

	@Test
	public void searchOpensTheResultsAndKeepsTheQuery() {
		MainActivity activity = start();
		MenuItem search = shadowOf(activity).getOptionsMenu().findItem(R.id.menu_search);
		// With default settings a guest sees the search item; submitting the query starts the
		// search screen with the query as an extra.
		assertTrue(search.isVisible());
		((SearchView) search.getActionView()).setQuery("sourdough", true);
		Intent intent = nextStarted();
		assertEquals("sourdough", intent.getStringExtra("ARG_SEARCH_QUERY"));
		assertEquals(Arrays.asList("Best way to keep a sourdough starter alive on holiday?", "Sourdough crust too hard - help!"),
				listed(open(ForumSearchActivity.class, intent)));
		// The query is also saved to the recent-suggestions provider; saving can finish after the
		// screen opens, so the row count is polled.
		Uri suggestions = Uri.parse("content://" + SearchSuggestionProvider.AUTHORITY + "/suggestions");
		waitFor(() -> {
			try (Cursor cursor = appContext.getContentResolver().query(suggestions, null, null, null, null)) {
				return cursor.getCount() == 1;
			}
		});
	}

	@Test
	public void signUpSearchAndPeopleFollowTheForumsSettings() {
		// A fresh settings object replaces the account's, with values held as strings; under these
		// values a guest gets no Sign up row, no People row and no search item.
		account.settings = new ForumAccount.Settings();
		account.settings.signUpEnabled = "true";
		account.settings.guestPeopleAccess = "0";
		MainActivity activity = start();
		assertEquals(Arrays.asList("Account", "Sign in"), texts(card(activity, R.id.card_account)));
		assertEquals(Arrays.asList("Forum", "Statistics"), texts(card(activity, R.id.card_forum)));
		assertFalse(shadowOf(activity).getOptionsMenu().findItem(R.id.menu_search).isVisible());

		// Signed in, the member sees People although guestPeopleAccess stays "0", so that flag
		// limits guests only.
		appContext.forumStore.storeCredentials("alice", "secret");
		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		waitFor(() -> texts(card(activity, R.id.card_forum)).contains("People"));

		// peopleDisabled "1" hides People for members too, and the reload keeps the signed-in
		// user.
		account.settings.peopleDisabled = "1";
		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		waitFor(() -> !texts(card(activity, R.id.card_forum)).contains("People"));
		assertNotNull(account.user);
	}
}
