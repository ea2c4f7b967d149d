/*
 * Opens SettingsFragment through MainActivity's drawer and checks how the application's metadata
 * settings, its module list and the GDPR consent state shape the preference screen, and what
 * tapping each entry does. Tests change the shared MetadataSetting, preferences or consent before
 * open(), since the screen reads them when it is built. resetConsent puts the GDPR singleton back
 * after each test.
 */
package com.wellaren.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.SearchRecentSuggestions;
import android.support.v7.preference.EditTextPreference;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceManager;
import android.widget.ListView;

import com.wellaren.ForumTestCase;
import com.wellaren.activity.AboutActivity;
import com.wellaren.activity.MainActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.metadata.MetadataSetting;
import com.wellaren.provider.SearchSuggestionProvider;
import com.free.cooking.recipes.R;
import com.michaelflisar.gdprdialog.GDPR;
import com.michaelflisar.gdprdialog.GDPRConsent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest extends ForumTestCase {

	private final ApplicationContext appContext = (ApplicationContext) RuntimeEnvironment.getApplication();
	/**
	 * The same MetadataSetting the screen consults, so a change here before open() decides which
	 * entries exist.
	 */
	private final MetadataSetting setting = appContext.metadata.MetadataSetting;
	private MainActivity activity;

	@After
	public void resetConsent() {
		// The GDPR singleton outlives a test, so its consent would otherwise carry into the next
		// one.
		GDPR.getInstance().resetConsent();
	}

	/** Opens the drawer's Settings entry. */
	private SettingsFragment open() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView drawer = (ListView) activity.findViewById(R.id.drawer);
		// Settings is the drawer's last entry, after the forum modules, so it is picked by
		// position count minus one.
		drawer.performItemClick(null, drawer.getCount() - 1, 0);
		waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.content) instanceof SettingsFragment);
		return (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	private Intent clickAndGetStarted(SettingsFragment fragment, String key) {
		fragment.findPreference(key).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void screenKeepsWhatTheMetadataOffersAndLogsItself() {
		// Consent is set before opening, and with it given the GDPR entry is expected among the
		// default entries.
		GDPR.getInstance().getConsentState().consent = GDPRConsent.PERSONAL_CONSENT;
		SettingsFragment fragment = open();
		for (String key : new String[] {"SETTINGS_ABOUT", "SETTINGS_FEEDBACK", "SETTINGS_HELP", "SETTINGS_PRIVACY_POLICY",
				"SETTINGS_GDPR", "SETTINGS_FORUMS", "SETTINGS_CLEARSEARCHHISTORY"}) {
			assertNotNull(key, fragment.findPreference(key));
		}
		ListPreference language = (ListPreference) fragment.findPreference("SETTINGS_DISPLAY_LANGUAGEV3");
		// The language list mirrors the metadata languages in order: names as entries, locale
		// codes as the stored values.
		assertArrayEquals(new CharSequence[] {"English", "Français", "Deutsch"}, language.getEntries());
		assertArrayEquals(new CharSequence[] {"en", "fr", "de"}, language.getEntryValues());
		// Opening the screen logs its view under the Analytics tag, as the first entry of that
		// log.
		assertEquals("screen: Settings", ShadowLog.getLogsForTag("Analytics").get(0).msg);
	}

	@Test
	public void metadataAndModulesRemoveTheirEntries() {
		// Empty, blank and null values all count as absent: each removes its entry, the two false
		// flags remove the GDPR and language entries, and an empty module list removes the forum
		// settings.
		setting.HelpLink = "";
		setting.PrivacyPolicyUrl = "  ";
		setting.FeedbackEmail = null;
		setting.IsShowDisplayLanguage = false;
		setting.IsGDPREnabled = false;
		GDPR.getInstance().getConsentState().consent = GDPRConsent.PERSONAL_CONSENT;
		appContext.dataManager.getModules().clear();
		SettingsFragment fragment = open();
		for (String key : new String[] {"SETTINGS_FEEDBACK", "SETTINGS_HELP", "SETTINGS_PRIVACY_POLICY", "SETTINGS_GDPR",
				"SETTINGS_FORUMS", "SETTINGS_DISPLAY_LANGUAGEV3"}) {
			assertNull(key, fragment.findPreference(key));
		}
		assertNotNull(fragment.findPreference("SETTINGS_ABOUT"));
	}

	@Test
	public void dependentEntriesFollowTheirSwitches() {
		// Notifications are switched off before opening, so the three dependent entries start
		// disabled and one tap on the switch enables them.
		PreferenceManager.getDefaultSharedPreferences(appContext).edit().putBoolean("SETTINGS_NOTIFICATIONS_NOTIFICATIONV3", false).commit();
		SettingsFragment fragment = open();
		Preference interval = fragment.findPreference("SETTINGS_UPDATES_UPDATEINTERVALV3");
		assertTrue(interval.isEnabled());
		// Automatic updates start on, keeping the interval enabled; turning them off disables it.
		fragment.findPreference("SETTINGS_UPDATES_AUTOV3").performClick();
		assertFalse(interval.isEnabled());

		String[] notificationKeys = {"SETTINGS_NOTIFICATIONS_RINGTONEV3", "SETTINGS_NOTIFICATIONS_VIBRATEV3", "SETTINGS_NOTIFICATIONS_FLASHLIGHTV3"};
		for (String key : notificationKeys) {
			assertFalse(key, fragment.findPreference(key).isEnabled());
		}
		fragment.findPreference("SETTINGS_NOTIFICATIONS_NOTIFICATIONV3").performClick();
		for (String key : notificationKeys) {
			assertTrue(key, fragment.findPreference(key).isEnabled());
		}
	}

	@Test
	public void signatureOffersNoneTwoFormattedAndCustomize() {
		SettingsFragment fragment = open();
		// The signature list offers none, a line with the device model and app name, one with the
		// model only, and a custom text.
		assertArrayEquals(new CharSequence[] {"None", "Sent from my " + Build.MODEL + " using Cooking Recipes", "Sent from my " + Build.MODEL,
				"Customize"}, ((ListPreference) fragment.findPreference("SETTINGS_FORUMS_SIGNATURE_OPTION")).getEntries());
		assertEquals("Signature", ((EditTextPreference) fragment.findPreference("SETTINGS_FORUMS_SIGNATURE_CUSTOMIZE")).getDialogTitle());
	}

	@Test
	public void aboutFeedbackHelpAndPrivacyOpenTheirScreens() {
		SettingsFragment fragment = open();
		fragment.findPreference("SETTINGS_ABOUT").performClick();
		// About is started for a result; its screen shows only the app name and version.
		Intent about = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
		assertEquals("[Cooking Recipes 1.0]", texts(Robolectric.buildActivity(AboutActivity.class, about).setup().get()
				.findViewById(android.R.id.content)).toString());

		Intent chooser = clickAndGetStarted(fragment, "SETTINGS_FEEDBACK");
		// Feedback starts a chooser wrapping the send intent; the recipient comes from the
		// metadata FeedbackEmail, the subject names app and version, and the body opens with three
		// blank lines and then an environment block.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] {"feedback@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Cooking Recipes (1.0) Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("\n\n\n-------- Environment --------\nTime\t= "));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Source Version Name: 3.2.0\n"));

		// Help and privacy policy open the metadata links as the started intent's data.
		assertEquals(Uri.parse(setting.HelpLink), clickAndGetStarted(fragment, "SETTINGS_HELP").getData());
		assertEquals(Uri.parse(setting.PrivacyPolicyUrl), clickAndGetStarted(fragment, "SETTINGS_PRIVACY_POLICY").getData());
	}

	@Test
	public void gdprResetsTheConsentAndDisablesItself() {
		// Without consent, the entry resets it to UNKNOWN and then disables itself.
		GDPR.getInstance().getConsentState().consent = GDPRConsent.NO_CONSENT;
		SettingsFragment fragment = open();
		fragment.findPreference("SETTINGS_GDPR").performClick();
		assertEquals(GDPRConsent.UNKNOWN, GDPR.getInstance().getConsentState().consent);
		assertFalse(fragment.findPreference("SETTINGS_GDPR").isEnabled());
	}

	@Test
	public void clearSearchHistoryEmptiesItAndDisablesItself() {
		// A query saved through the provider shows up later, so its row is polled before the
		// screen opens.
		new SearchRecentSuggestions(appContext, SearchSuggestionProvider.AUTHORITY, SearchSuggestionProvider.MODE).saveRecentQuery("pie", null);
		Uri suggestions = Uri.parse("content://" + SearchSuggestionProvider.AUTHORITY + "/suggestions");
		waitFor(() -> count(suggestions) == 1);
		SettingsFragment fragment = open();
		fragment.findPreference("SETTINGS_CLEARSEARCHHISTORY").performClick();
		// Tapping clears the history at once, with no wait, and the entry disables itself.
		assertEquals(0, count(suggestions));
		assertFalse(fragment.findPreference("SETTINGS_CLEARSEARCHHISTORY").isEnabled());
	}

	private int count(Uri uri) {
		try (Cursor cursor = appContext.getContentResolver().query(uri, null, null, null, null)) {
			return cursor.getCount();
		}
	}

	@Test
	public void configurationChangeReappliesThePickedLanguage() {
		SettingsFragment fragment = open();
		// The language is written after opening; onConfigurationChanged must reapply it to both
		// the activity's and the application's resources.
		PreferenceManager.getDefaultSharedPreferences(appContext).edit().putString("SETTINGS_DISPLAY_LANGUAGEV3", "fr").commit();
		fragment.onConfigurationChanged(new Configuration(activity.getResources().getConfiguration()));
		assertEquals("fr", activity.getResources().getConfiguration().locale.getLanguage());
		assertEquals("fr", appContext.getResources().getConfiguration().locale.getLanguage());
	}
}
