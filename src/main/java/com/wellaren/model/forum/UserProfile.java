package com.wellaren.model.forum;

import com.wellaren.data.KeyValueItem;

import java.util.Date;
import java.util.List;

/**
 * One member's profile. Each field is null when the forum doesn't give it.
 */
public final class UserProfile {

	public String displayName;
	public String avatarUrl;
	public Boolean isOnline;
	public Date lastActivity;
	public Date registerDate;
	public Integer postCount;
	public Integer followingCount;
	public Integer followerCount;
	public List<KeyValueItem> customFields;
}
