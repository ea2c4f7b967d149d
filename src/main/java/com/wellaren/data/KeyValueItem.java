/*
 * Holds one key and value pair, such as a profile's custom field.
 */
package com.wellaren.data;

public final class KeyValueItem {

	public String key;
	public String value;
}
