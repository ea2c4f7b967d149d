package com.wellaren.context;

import org.json.JSONObject;

/**
 * The app's colours from the data file. PrimaryBgColor "DARK" picks the dark layouts.
 */
public final class Theme {

	public final Colors colors = new Colors();

	public Theme(JSONObject json) {
		JSONObject colorsJson = json.optJSONObject("Colors");
		if (colorsJson != null) {
			colors.PrimaryBgColor = colorsJson.optString("PrimaryBgColor", colors.PrimaryBgColor);
			colors.ActionBarBgColor = colorsJson.optString("ActionBarBgColor", colors.ActionBarBgColor);
		}
	}

	public static final class Colors {
		public String PrimaryBgColor = "LIGHT";
		public String ActionBarBgColor = "#3F51B5";
	}
}
