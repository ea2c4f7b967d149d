/*
 * Holds the build template version name that Metadata reads from JSON.
 */
package com.wellaren.metadata;

public final class MetadataApplication {

	public String BuildTemplateVersionName;
}
