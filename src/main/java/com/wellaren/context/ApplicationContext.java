/*
 * Builds the app-wide state when the process starts: it parses the app.json asset into the theme,
 * metadata and module list, then creates the stores that activities reach through
 * getApplicationContext(). ForumStore is built from the module list, so parsing must come first.
 */
package com.wellaren.context;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.wellaren.analytics.Analytics;
import com.wellaren.data.DataManager;
import com.wellaren.manager.ForumStore;
import com.wellaren.metadata.Metadata;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The application. It reads the theme, the metadata and the modules from the data file shipped in
 * the assets, and holds the stores that the screens share.
 */
public class ApplicationContext extends Application {

	public Theme theme;
	public Metadata metadata;
	public DataManager dataManager;
	public Preferences preferences;
	public CredentialStore credentialStore;
	public ForumStore forumStore;
	public Analytics analytics;

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			JSONObject data = new JSONObject(readAsset("app.json"));
			theme = new Theme(data.getJSONObject("Theme"));
			metadata = new Metadata(data.getJSONObject("Metadata"));
			dataManager = new DataManager(data.getJSONArray("Modules"));
		} catch (IOException | JSONException ex) {
			// Without the data file nothing can run, so a missing file or key stops the app here.
			throw new IllegalStateException("The app's data file can't be read", ex);
		}
		preferences = new Preferences(this);
		credentialStore = new CredentialStore(this);
		forumStore = new ForumStore(dataManager);
		analytics = new Analytics();
	}

	public void openUrl(Activity activity, String url) {
		// Throws ActivityNotFoundException when no installed app can view the URL.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public String getAppVersion() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException ex) {
			return "";
		}
	}

	private String readAsset(String name) throws IOException {
		try (InputStream in = getAssets().open(name)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Copies 4096 bytes at a time until read() reports no more, then decodes the whole
			// content as UTF-8 at once, so multi-byte characters split across chunks stay intact.
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		}
	}
}
