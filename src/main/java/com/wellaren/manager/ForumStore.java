/*
 * Each call sends a form-encoded POST to the module's url plus "/" and the action, parses the
 * reply as Java properties, and wraps it so that an "error" key marks a refusal. Lists come back
 * as numbered "item.N" keys. Accounts are created lazily and updated in place by the settings and
 * sign-in calls, so every screen sees the same one.
 */
package com.wellaren.manager;

import com.wellaren.context.ForumEnums.DisplayMode;
import com.wellaren.data.DataManager;
import com.wellaren.data.KeyValueItem;
import com.wellaren.data.forum.ForumAccount;
import com.wellaren.data.forum.ForumStatistics;
import com.wellaren.model.forum.UserProfile;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Talks to each forum module's forum over HTTP and keeps one ForumAccount per module. The forum
 * answers in the Properties format; a refusal holds the forum's message under "error". The user
 * name and password are the ones the next sign-in uses.
 */
public final class ForumStore {

	/**
	 * One pair for all modules; the sign-in screen sets it before signing in and clears it on
	 * refusal.
	 */
	public String userName;
	public String password;

	private final DataManager dataManager;
	private final Map<Long, ForumAccount> accounts = new HashMap<Long, ForumAccount>();

	public ForumStore(DataManager dataManager) {
		this.dataManager = dataManager;
	}

	/**
	 * Synchronized so two callers asking for a new module at once get the same account, not two.
	 */
	public synchronized ForumAccount getAccount(long moduleId) {
		ForumAccount account = accounts.get(moduleId);
		if (account == null) {
			account = new ForumAccount(moduleId);
			accounts.put(moduleId, account);
		}
		return account;
	}

	public void fetchAccountInfo(long moduleId) throws IOException {
		Properties answer = post(moduleId, "config");
		ForumAccount.Settings settings = new ForumAccount.Settings();
		settings.signUpEnabled = answer.getProperty("signUpEnabled");
		settings.guestPeopleAccess = answer.getProperty("guestPeopleAccess");
		settings.guestSearchEnabled = answer.getProperty("guestSearchEnabled");
		settings.messagesEnabled = answer.getProperty("messagesEnabled");
		settings.conversationsEnabled = answer.getProperty("conversationsEnabled");
		settings.peopleDisabled = answer.getProperty("peopleDisabled");
		// Replaces the settings object as a whole; a key the forum left out stays null, which
		// ForumAccount's checks treat as not enabled.
		getAccount(moduleId).settings = settings;
	}

	public boolean hasStoredCredentials() {
		return userName != null && password != null;
	}

	public void storeCredentials(String userName, String password) {
		this.userName = userName;
		this.password = password;
	}

	/** Signs in with the stored credentials and sets the account's user, or null when refused. */
	public ResultWrapper<ForumAccount.User> fetchProfile(long moduleId) throws IOException {
		ResultWrapper<ForumAccount.User> result = new ResultWrapper<ForumAccount.User>();
		// Without both credentials no request is made, and the empty result (not successful, no
		// message) also clears the account's user.
		if (hasStoredCredentials()) {
			Properties answer = post(moduleId, "signin", "userName", userName, "password", password);
			ForumAccount.User user = new ForumAccount.User();
			user.name = answer.getProperty("name");
			user.id = answer.getProperty("id");
			user.avatarUrl = answer.getProperty("avatarUrl");
			result = wrap(answer, user);
		}
		// On refusal wrap() drops the data, so a failed sign-in leaves the account signed out.
		getAccount(moduleId).user = result.data;
		return result;
	}

	public ResultWrapper<String> signUp(long moduleId, String userName, String password) throws IOException {
		Properties answer = post(moduleId, "signup", "userName", userName, "password", password);
		// Success carries the new member's id as the forum sent it.
		return wrap(answer, answer.getProperty("id"));
	}

	public ResultWrapper<ForumStatistics> getStatistics(long moduleId) throws IOException {
		Properties answer = post(moduleId, "statistics");
		ForumStatistics statistics = new ForumStatistics();
		statistics.totalThreads = number(answer, "totalThreads");
		statistics.totalPosts = number(answer, "totalPosts");
		statistics.totalMembers = number(answer, "totalMembers");
		statistics.activeMembers = number(answer, "activeMembers");
		statistics.totalOnline = number(answer, "totalOnline");
		statistics.guestOnline = number(answer, "guestOnline");
		return wrap(answer, statistics);
	}

	public ResultWrapper<UserProfile> getUserProfile(long moduleId, String userName, String userId) throws IOException {
		Properties answer = post(moduleId, "profile", "userName", userName, "userId", userId);
		UserProfile profile = new UserProfile();
		profile.displayName = answer.getProperty("displayName");
		profile.avatarUrl = answer.getProperty("avatarUrl");
		// Null when the forum didn't say; otherwise online only for "1".
		profile.isOnline = answer.containsKey("online") ? "1".equals(answer.getProperty("online")) : null;
		profile.lastActivity = date(answer, "lastActivity");
		profile.registerDate = date(answer, "registerDate");
		profile.postCount = number(answer, "postCount");
		profile.followingCount = number(answer, "followingCount");
		profile.followerCount = number(answer, "followerCount");
		profile.customFields = new ArrayList<KeyValueItem>();
		// Reads field.0.key, field.1.key and so on, stopping at the first index without a key.
		for (int i = 0; answer.containsKey("field." + i + ".key"); i++) {
			KeyValueItem field = new KeyValueItem();
			field.key = answer.getProperty("field." + i + ".key");
			field.value = answer.getProperty("field." + i + ".value");
			profile.customFields.add(field);
		}
		return wrap(answer, profile);
	}

	/** The topics a member started, or the member's replies. */
	public ResultWrapper<List<String>> getPosts(long moduleId, String userName, String userId, DisplayMode mode) throws IOException {
		// Any mode other than StartedBy, null included, asks for replies.
		String modeName = mode == DisplayMode.StartedBy ? "started" : "replied";
		Properties answer = post(moduleId, "topics", "userName", userName, "userId", userId, "mode", modeName);
		return wrap(answer, items(answer));
	}

	/**
	 * A list the forum gives with the stored credentials: "search" (with "query"), "members",
	 * "messages" or "conversations".
	 */
	public ResultWrapper<List<String>> getList(long moduleId, String action, String... parameters) throws IOException {
		// Credentials go after the caller's pairs: getList(5, "search", "query", "soup") posts
		// query=soup, then userName and password; a null credential is left out of the body.
		String[] all = new String[parameters.length + 4];
		System.arraycopy(parameters, 0, all, 0, parameters.length);
		all[parameters.length] = "userName";
		all[parameters.length + 1] = userName;
		all[parameters.length + 2] = "password";
		all[parameters.length + 3] = password;
		Properties answer = post(moduleId, action, all);
		return wrap(answer, items(answer));
	}

	/** Drops what is known of the module's account: its user and the forum's settings. */
	public synchronized boolean clearAccountData(long moduleId) {
		ForumAccount account = accounts.get(moduleId);
		if (account == null) {
			// False when getAccount() never ran for the module.
			return false;
		}
		// The account object stays in the map, and the stored credentials are kept.
		account.user = null;
		account.settings = null;
		return true;
	}

	private Properties post(long moduleId, String action, String... parameters) throws IOException {
		StringBuilder body = new StringBuilder();
		// Parameters are name, value pairs; a pair with a null value is skipped and a trailing
		// unpaired name is ignored.
		for (int i = 0; i + 1 < parameters.length; i += 2) {
			if (parameters[i + 1] != null) {
				// Values are URL-encoded as UTF-8; names are sent as given.
				body.append(body.length() > 0 ? "&" : "").append(parameters[i]).append('=')
						.append(URLEncoder.encode(parameters[i + 1], "UTF-8"));
			}
		}
		// Unknown module ids throw here, before any connection opens.
		URL url = new URL(dataManager.getModule(moduleId).url + "/" + action);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		try {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body.toString().getBytes("UTF-8"));
			}
			Properties answer = new Properties();
			// HttpURLConnection throws an IOException for an error status, so an HTTP failure
			// never reaches wrap(); Properties.load reads the body as ISO 8859-1 with escapes.
			try (InputStream in = connection.getInputStream()) {
				answer.load(in);
			}
			return answer;
		} finally {
			connection.disconnect();
		}
	}

	private static <T> ResultWrapper<T> wrap(Properties answer, T data) {
		ResultWrapper<T> result = new ResultWrapper<T>();
		result.errorMessage = answer.getProperty("error");
		// Success means only that the reply has no "error" key; on refusal the data is replaced by
		// null.
		result.success = result.errorMessage == null;
		result.data = result.success ? data : null;
		return result;
	}

	private static List<String> items(Properties answer) {
		List<String> items = new ArrayList<String>();
		// Collects item.0, item.1 and so on in order and stops at the first missing index, so
		// items after a gap are not read.
		for (int i = 0; answer.containsKey("item." + i); i++) {
			items.add(answer.getProperty("item." + i));
		}
		return items;
	}

	private static Integer number(Properties answer, String key) {
		String value = answer.getProperty(key);
		// A value that isn't a decimal integer throws NumberFormatException out of the calling
		// method.
		return value == null ? null : Integer.valueOf(value);
	}

	private static Date date(Properties answer, String key) {
		String value = answer.getProperty(key);
		// The value is read as milliseconds since the epoch, e.g. "0" is the start of 1970 UTC.
		return value == null ? null : new Date(Long.parseLong(value));
	}

	/** A forum call's result: its data on success, else the forum's message, if it gave one. */
	public static final class ResultWrapper<T> {
		public boolean success;
		public T data;
		public String errorMessage;
	}
}
