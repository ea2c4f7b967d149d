/*
 * Inflates the settings screen from an XML preference resource, then prunes and fills it from the
 * application's metadata. Entries whose link or email is blank are removed, and the forums
 * category is dropped when no module has type "Forum". The language list and the signature choices
 * are filled in. onCreatePreferencesFix caches the ApplicationContext and the clickable
 * preferences in fields, and onPreferenceTreeClick later matches each click against those fields
 * by reference. Change listeners keep the update-interval and notification sub-entries enabled
 * only while their master switch is on.
 */
package com.wellaren.settings;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.SearchRecentSuggestions;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceScreen;

import com.wellaren.activity.AboutActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.Module;
import com.wellaren.helper.ExceptionLogger;
import com.wellaren.metadata.MetadataLanguage;
import com.wellaren.provider.SearchSuggestionProvider;
import com.wellaren.util.LocaleHelper;
import com.free.cooking.recipes.R;
import com.michaelflisar.gdprdialog.GDPR;
import com.michaelflisar.gdprdialog.GDPRConsent;
import com.takisoft.fix.support.v7.preference.EditTextPreference;
import com.takisoft.fix.support.v7.preference.PreferenceCategory;
import com.takisoft.fix.support.v7.preference.PreferenceFragmentCompat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class SettingsFragment extends PreferenceFragmentCompat
{
    /**
     * Set in onCreatePreferencesFix so onPreferenceTreeClick can match clicks by identity; a
     * preference removed from the screen keeps its field but can no longer be clicked.
     */
    private Preference        aboutPreference;
    private Preference        privacyPolicyPreference;
    private Preference        helpPreference;
    private Preference        feedbackPreference;
    private PreferenceCategory        forumsCategory;
    private PreferenceScreen  clearSearchHistoryPreference;
    private Preference        gdprPreference;
    private ListPreference    signatureOptionPreference;
    private EditTextPreference signatureCustomizePreference;
    /**
     * Assigned at the start of onCreatePreferencesFix; every click branch reads metadata through
     * it, so clicks depend on creation having run first.
     */
    private ApplicationContext appContext;

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Runs after the base handling so the locale update sees the new configuration.
        LocaleHelper.updateLocale(getActivity());
    }

    /**
     * Each branch compares by reference with a cached field; no branch consumes the click, and
     * every path ends by returning the base implementation's result.
     */
    @Override
    public boolean onPreferenceTreeClick(Preference preference)
    {
        if (preference == aboutPreference) {
            Intent intent = new Intent(getActivity(), AboutActivity.class);
            // Request code 0; onActivityResult only passes results on to the base class.
            startActivityForResult(intent, 0);
        }
        else if (preference == feedbackPreference) {
            PackageManager manager = getActivity().getPackageManager();
            PackageInfo info = null;
            try {
                info = manager.getPackageInfo(getActivity().getPackageName(), 0);
            }
            catch (PackageManager.NameNotFoundException e) {
                // When the lookup fails, a placeholder PackageInfo with fixed version fields is
                // built so the report below still has values to print.
                info = new PackageInfo();
                info.versionName = "unknown";
                info.versionCode = 69;
            }

            Date today = new Date();
            // The timestamp has period-separated date and time fields joined by underscores with a
            // zone abbreviation, and it ends in a newline so the next report line starts fresh.
            String Date = (new SimpleDateFormat("yyyy.MM.dd_HH.mm.ss_zzz")).format(today) + "\n";

            String appendedMsgeNewLine = "\n\n\n";
            String appendedMsg = "-------- Environment --------\n";
            appendedMsg += "Time" + "\t= " + Date;
            appendedMsg += "Device" + "\t= " + Build.FINGERPRINT + "\n";
            try {
                // MANUFACTURER is read by reflection; if any of the four caught exceptions is
                // thrown, the Make line is left out and the report continues.
                String Make = (String)Build.class.getField("MANUFACTURER").get(null);
                appendedMsg += "Make" + "\t=" + Make + "\n";
            }
            catch (SecurityException se) {}
            catch (NoSuchFieldException nsfe) {}
            catch (IllegalArgumentException iae) {}
            catch (IllegalAccessException iace) {}
            appendedMsg += "Model" + "\t= " + Build.MODEL + "\n";
            appendedMsg += "Product" + "\t= " + Build.PRODUCT + "\n";
            // Two tabs keep this line aligned with the shorter labels, for example "App\t\t=
            // <package>, version <name> (build <code>)".
            appendedMsg += "App" + "\t\t= " + getActivity().getPackageName() + ", version " + info.versionName + " (build " + info.versionCode + ")\n";
            appendedMsg += "Locale" + "\t= " + getResources().getConfiguration().locale.getDisplayName() + "\n";

            appendedMsg += "Res" + "\t\t= " + getResources().getDisplayMetrics().toString() + "\n";
            appendedMsg += "Source Version Name: " + appContext.metadata.MetadataApplication.BuildTemplateVersionName + "\n";
            appendedMsg += "-----------------------------\n\n";

            // The send intent is plain text and goes through a chooser so the user picks the mail
            // app; EXTRA_EMAIL takes a String array, hence the one-element array.
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("text/plain");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{appContext.metadata.MetadataSetting.FeedbackEmail });
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " (" + appContext.getAppVersion() + ") " + getString(R.string.feedback));
            emailIntent.putExtra(Intent.EXTRA_TEXT, (appendedMsgeNewLine + appendedMsg));
            startActivity(Intent.createChooser(emailIntent, getString(R.string.feedback)));
        }
        else if (preference == helpPreference) {
            appContext.openUrl(getActivity(), appContext.metadata.MetadataSetting.HelpLink);
        }
        else if (preference == gdprPreference) {
            // After the reset the entry is disabled so it cannot be pressed again on this screen;
            // whether it appears at all is decided again the next time the preferences are
            // created.
            GDPR.getInstance().resetConsent();
            gdprPreference.setEnabled(false);
        }
        else if (preference == privacyPolicyPreference) {
            appContext.openUrl(getActivity(), appContext.metadata.MetadataSetting.PrivacyPolicyUrl);
        }
        else if (preference == clearSearchHistoryPreference) {
            // The authority must match the suggestion provider's authority, which is the package
            // name plus ".suggestion.provider". The mode has to
            // match the provider's mode.
            SearchRecentSuggestions suggestions = new SearchRecentSuggestions(getActivity(), appContext.getPackageName() + ".suggestion.provider", SearchSuggestionProvider.MODE);
            suggestions.clearHistory();
            // Disabled after clearing so the history is not cleared twice from the same screen.
            clearSearchHistoryPreference.setEnabled(false);
        }
        return super.onPreferenceTreeClick(preference);

    }

    @Override
    public void onCreatePreferencesFix(final String rootKey) {
        // The cast requires the app's Application object to be an ApplicationContext; this must
        // come first because every metadata lookup below goes through it.
        appContext = (ApplicationContext) getActivity().getApplicationContext();
        LocaleHelper.applyLocale(appContext);

        // The hierarchy must be inflated before the findPreference calls below can return
        // anything.
        setPreferencesFromResource(R.xml.settings, rootKey);

        aboutPreference = findPreference("SETTINGS_ABOUT");
        feedbackPreference = findPreference("SETTINGS_FEEDBACK");
        privacyPolicyPreference = findPreference("SETTINGS_PRIVACY_POLICY");
        gdprPreference = findPreference("SETTINGS_GDPR");
        helpPreference = findPreference("SETTINGS_HELP");
        String title = getString(R.string.settings_clearsearchhistory_title);

        //hide other links
        if (appContext.metadata.MetadataSetting.PrivacyPolicyUrl == null || appContext.metadata.MetadataSetting.PrivacyPolicyUrl.trim().equals("")) {
            ((PreferenceCategory)findPreference("SETTINGS_OTHER")).removePreference(privacyPolicyPreference);
        }
        // The GDPR entry is kept only when GDPR is enabled in metadata and the stored consent is
        // PERSONAL_CONSENT, NO_CONSENT or NON_PERSONAL_CONSENT_ONLY; any other consent value
        // removes it.
        if (!appContext.metadata.MetadataSetting.IsGDPREnabled || (GDPR.getInstance().getConsentState().consent != GDPRConsent.PERSONAL_CONSENT && GDPR.getInstance().getConsentState().consent != GDPRConsent.NO_CONSENT && GDPR.getInstance().getConsentState().consent != GDPRConsent.NON_PERSONAL_CONSENT_ONLY)) {
            ((PreferenceCategory)findPreference("SETTINGS_OTHER")).removePreference(gdprPreference);
        }
        if (appContext.metadata.MetadataSetting.HelpLink == null || appContext.metadata.MetadataSetting.HelpLink.trim().equals("")) {
            ((PreferenceCategory)findPreference("SETTINGS_OTHER")).removePreference(helpPreference);
        }
        if (appContext.metadata.MetadataSetting.FeedbackEmail == null || appContext.metadata.MetadataSetting.FeedbackEmail.trim().equals("")) {
            ((PreferenceCategory)findPreference("SETTINGS_OTHER")).removePreference(feedbackPreference);
        }

        // check forum
        try {
            // The scan stops at the first module whose type equals "Forum" ignoring case, so
            // "forum" also counts; removal is the last step, so any exception is logged and leaves
            // the category in place.
            forumsCategory = (PreferenceCategory)findPreference("SETTINGS_FORUMS");
            boolean hasForum = false;
            List<Module> modules = appContext.dataManager.getModules();
            for (Module module : modules) {
                if (!module.getType().equalsIgnoreCase("Forum")) {
                    continue;
                }
                hasForum = true;
                break;
            }
            if (!hasForum)
                ((PreferenceScreen)findPreference("SETTING_ROOT")).removePreference(forumsCategory);
        }
        catch (Exception e) {
            ExceptionLogger.log(e);
        }

        if (appContext.metadata.MetadataSetting.HelpLink == null || appContext.metadata.MetadataSetting.HelpLink.trim().equals("")) {
            ((PreferenceCategory)findPreference("SETTINGS_OTHER")).removePreference(helpPreference);
        }

        // Looked up after the pruning so the clear-history click branch can match this object.
        clearSearchHistoryPreference = (PreferenceScreen)findPreference("SETTINGS_CLEARSEARCHHISTORY");

        ListPreference list_pref = (ListPreference)this.findPreference("SETTINGS_DISPLAY_LANGUAGEV3");

        // The two arrays are parallel by index i: entries show each language's Name and
        // entryValues hold its LocaleCode, so the saved value is the locale code; an empty
        // metadata list gives empty arrays.
        String[] entries = new String[appContext.metadata.MetadataLanguages.size()];
        String[] entryValues = new String[appContext.metadata.MetadataLanguages.size()];
        int i = 0;
        for (MetadataLanguage language : appContext.metadata.MetadataLanguages) {
            entries[i] = language.Name;
            entryValues[i] = language.LocaleCode;
            i++;
        }

        list_pref.setEntries(entries);
        list_pref.setEntryValues(entryValues);

        Preference updateInterval = this.findPreference("SETTINGS_UPDATES_UPDATEINTERVALV3");
        // The starting state comes from the stored auto-update flag, and the listener below keeps
        // it in step with later toggles.
        updateInterval.setEnabled(this.appContext.preferences.isAutoUpdateEnabled());
        Preference updateAuto = this.findPreference("SETTINGS_UPDATES_AUTOV3");
        updateAuto.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            // implement the Preference.OnPreferenceChangeListener callback
            // for whenever a property changes
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                //enable or disable the update interval here
                Preference updateInterval = findPreference("SETTINGS_UPDATES_UPDATEINTERVALV3");
                // The new value arrives as an Object and is cast to Boolean, which assumes a
                // two-state preference; returning true lets the change be saved.
                updateInterval.setEnabled((Boolean)o);
                return true;
            }
        });

        Preference notificationRingtone = findPreference("SETTINGS_NOTIFICATIONS_RINGTONEV3");
        // The three notification sub-entries start enabled only when notifications are on,
        // matching what the listener below does on each toggle.
        notificationRingtone.setEnabled(appContext.preferences.isNotificationEnabled());

        Preference notificationVibrate = findPreference("SETTINGS_NOTIFICATIONS_VIBRATEV3");
        notificationVibrate.setEnabled(appContext.preferences.isNotificationEnabled());

        Preference notificationFlashlight = findPreference("SETTINGS_NOTIFICATIONS_FLASHLIGHTV3");
        notificationFlashlight.setEnabled(appContext.preferences.isNotificationEnabled());

        Preference notificationEnable = this.findPreference("SETTINGS_NOTIFICATIONS_NOTIFICATIONV3");
        notificationEnable.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            // implement the Preference.OnPreferenceChangeListener callback
            // for whenever a property changes
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                //turn on/off the notifications here
                Preference notificationRingtone = findPreference("SETTINGS_NOTIFICATIONS_RINGTONEV3");
                notificationRingtone.setEnabled((Boolean)o);

                Preference notificationVibrate = findPreference("SETTINGS_NOTIFICATIONS_VIBRATEV3");
                notificationVibrate.setEnabled((Boolean)o);

                Preference notificationFlashlight = findPreference("SETTINGS_NOTIFICATIONS_FLASHLIGHTV3");
                notificationFlashlight.setEnabled((Boolean)o);
                return true;
            }
        });

        //Signature preference
        signatureCustomizePreference = (EditTextPreference)findPreference("SETTINGS_FORUMS_SIGNATURE_CUSTOMIZE");
        // Null-checked so a screen without this key is skipped rather than failing.
        if (signatureCustomizePreference != null) {
            signatureCustomizePreference.setDialogTitle(getString(R.string.signature));
        }
        signatureOptionPreference = (ListPreference)findPreference("SETTINGS_FORUMS_SIGNATURE_OPTION");
        if (signatureOptionPreference != null) {
            // The order is none, two formatted signatures, then customize; only the displayed
            // entries are replaced, and the list's values stay as inflated.
            List<String> signatures = new ArrayList<String>();
            signatures.add(getString(R.string.none));

            //create signature options
            try {
                // The format fills in the device model and app name; if formatting throws, the
                // unformatted string is added and the exception logged, so the list still gets
                // four items.
                signatures.add(String.format(getString(R.string.forum_signature_2), Build.MODEL, getString(R.string.app_name)));
            }
            catch(Exception ex) {
                signatures.add(getString(R.string.forum_signature_2));
                ExceptionLogger.log(ex);
            }
            try {
                signatures.add(String.format(getString(R.string.forum_signature_3), Build.MODEL));
            }
            catch(Exception ex) {
                signatures.add(getString(R.string.forum_signature_3));
                ExceptionLogger.log(ex);
            }
            signatures.add(getString(R.string.customize));
            signatureOptionPreference.setEntries(signatures.toArray(new CharSequence[signatures.size()]));
        }

        //handle show language
        try {
            // The language entry is removed when the metadata flag is false; any exception from
            // the lookups or the cast is logged and the screen still loads.
            if (!appContext.metadata.MetadataSetting.IsShowDisplayLanguage) {
                Preference lanPreference = findPreference("SETTINGS_DISPLAY_LANGUAGEV3");
                PreferenceCategory category = (PreferenceCategory)findPreference("SETTINGS_DISPLAY_CATEGORY_GENERAL");
                category.removePreference(lanPreference);
            }
        }
        catch(Exception ex) {
            ExceptionLogger.log(ex);
        }

        //analytics
        appContext.analytics.logScreen("Settings");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Results from the about screen, started with request code 0, arrive here and are only
        // passed to the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
