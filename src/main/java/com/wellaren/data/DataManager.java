/*
 * Turns the data file's module array into Module objects once and looks them up by id.
 */
package com.wellaren.data;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The modules that the data file lists, in its order.
 */
public final class DataManager {

	private final List<Module> modules = new ArrayList<Module>();

	public DataManager(JSONArray json) {
		for (int i = 0; i < json.length(); i++) {
			JSONObject module = json.optJSONObject(i);
			// Missing fields become 0 or an empty string.
			modules.add(new Module(module.optLong("Id"), module.optString("Name"), module.optString("Type"), module.optString("Url")));
		}
	}

	public List<Module> getModules() {
		return modules;
	}

	/**
	 * An unknown id is an error, not null; with duplicate ids the first listed wins.
	 */
	public Module getModule(long id) {
		for (Module module : modules) {
			if (module.id == id) {
				return module;
			}
		}
		throw new IllegalArgumentException("No module " + id);
	}
}
