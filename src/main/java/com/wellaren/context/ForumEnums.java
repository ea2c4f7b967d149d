package com.wellaren.context;

public final class ForumEnums {

	private ForumEnums() {
	}

	/** Which of a user's posts a list shows: the topics the user started, or the user's replies. */
	public enum DisplayMode {
		StartedBy,
		RepliedBy
	}
}
