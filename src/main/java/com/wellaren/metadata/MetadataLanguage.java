/*
 * One offered language, name and locale code, filled by Metadata.
 */
package com.wellaren.metadata;

public final class MetadataLanguage {

	public String Name;
	public String LocaleCode;
}
