package com.wellaren.data.forum;

/**
 * What the app knows of one forum module: the forum's settings once fetched, and the signed-in
 * user, or null while nobody is signed in.
 */
public final class ForumAccount {

	public final long moduleId;
	public Settings settings;
	public User user;

	public ForumAccount(long moduleId) {
		this.moduleId = moduleId;
	}

	public boolean isSignedIn() {
		return user != null;
	}

	public boolean canSearch() {
		return settings != null && "1".equals(settings.guestSearchEnabled);
	}

	public boolean canMessage() {
		return settings != null && "1".equals(settings.messagesEnabled);
	}

	public boolean canConverse() {
		return settings != null && "1".equals(settings.conversationsEnabled);
	}

	public boolean isPeopleDisabled() {
		return settings != null && "1".equals(settings.peopleDisabled);
	}

	/** The forum's settings, each "1" or "0" as the forum sends them. */
	public static final class Settings {
		public String signUpEnabled;
		public String guestPeopleAccess;
		public String guestSearchEnabled;
		public String messagesEnabled;
		public String conversationsEnabled;
		public String peopleDisabled;
	}

	public static final class User {
		public String name;
		public String id;
		public String avatarUrl;
	}
}
