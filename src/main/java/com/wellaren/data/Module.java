package com.wellaren.data;

/**
 * One module of the app, as the data file lists it. A forum module's url is its forum's address.
 */
public final class Module {

	public final long id;
	public final String name;
	public final String url;
	private final String type;

	public Module(long id, String name, String type, String url) {
		this.id = id;
		this.name = name;
		this.type = type;
		this.url = url;
	}

	public String getType() {
		return type;
	}
}
