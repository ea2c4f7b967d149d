/*
 * Fills three holders from a JSON object: the MetadataApplication and MetadataSetting sections,
 * when present, copy into the fields created at construction, and each MetadataLanguages element
 * becomes a MetadataLanguage appended in array order. A missing section or key leaves null
 * strings, false flags or an empty list.
 */
package com.wellaren.metadata;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's metadata from the data file: its build, its settings and the languages it offers.
 */
public final class Metadata {

	public final MetadataApplication MetadataApplication = new MetadataApplication();
	public final MetadataSetting MetadataSetting = new MetadataSetting();
	public final List<MetadataLanguage> MetadataLanguages = new ArrayList<MetadataLanguage>();

	public Metadata(JSONObject json) {
		JSONObject application = json.optJSONObject("MetadataApplication");
		if (application != null) {
			MetadataApplication.BuildTemplateVersionName = application.optString("BuildTemplateVersionName", null);
		}
		JSONObject setting = json.optJSONObject("MetadataSetting");
		if (setting != null) {
			MetadataSetting.HelpLink = setting.optString("HelpLink", null);
			MetadataSetting.PrivacyPolicyUrl = setting.optString("PrivacyPolicyUrl", null);
			MetadataSetting.FeedbackEmail = setting.optString("FeedbackEmail", null);
			MetadataSetting.IsGDPREnabled = setting.optBoolean("IsGDPREnabled");
			MetadataSetting.IsShowDisplayLanguage = setting.optBoolean("IsShowDisplayLanguage");
		}
		JSONArray languages = json.optJSONArray("MetadataLanguages");
		for (int i = 0; languages != null && i < languages.length(); i++) {
			MetadataLanguage language = new MetadataLanguage();
			// Each array element must be an object, since optJSONObject(i) returns null otherwise;
			// a missing Name or LocaleCode becomes an empty string, not null.
			language.Name = languages.optJSONObject(i).optString("Name");
			language.LocaleCode = languages.optJSONObject(i).optString("LocaleCode");
			MetadataLanguages.add(language);
		}
	}
}
