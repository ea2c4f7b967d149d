package com.wellaren.data.forum;

/**
 * The forum's figures. Each is null when the forum doesn't give it.
 */
public final class ForumStatistics {

	public Integer totalThreads;
	public Integer totalPosts;
	public Integer totalMembers;
	public Integer activeMembers;
	public Integer totalOnline;
	public Integer guestOnline;
}
