/*
 * Persists each forum module's user name and password in the private "credentials" preference
 * file, keyed by the account's module id, e.g. module 5 uses "username_5" and "password_5".
 */
package com.wellaren.context;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellaren.data.forum.ForumAccount;

/**
 * Keeps the user name and password of each forum account. Setting null forgets the value.
 */
public final class CredentialStore {

	private final SharedPreferences preferences;

	public CredentialStore(Context context) {
		preferences = context.getSharedPreferences("credentials", Context.MODE_PRIVATE);
	}

	public String getUsername(ForumAccount account) {
		// Null when nothing is saved for the module.
		return preferences.getString("username_" + account.moduleId, null);
	}

	public String getPassword(ForumAccount account) {
		return preferences.getString("password_" + account.moduleId, null);
	}

	public void setUsername(ForumAccount account, String username) {
		// apply() updates memory at once and writes to disk later; a null value removes the key.
		preferences.edit().putString("username_" + account.moduleId, username).apply();
	}

	public void setPassword(ForumAccount account, String password) {
		preferences.edit().putString("password_" + account.moduleId, password).apply();
	}
}
