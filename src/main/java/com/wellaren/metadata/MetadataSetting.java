package com.wellaren.metadata;

/**
 * Which entries the settings screen offers. An empty link or address removes its entry.
 */
public final class MetadataSetting {

	public String HelpLink;
	public String PrivacyPolicyUrl;
	public String FeedbackEmail;
	public boolean IsGDPREnabled;
	public boolean IsShowDisplayLanguage;
}
