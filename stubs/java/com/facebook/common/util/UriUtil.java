/*
 * Stand-in for Fresco (see com.facebook.drawee.backends.pipeline.Fresco): the res: Uri of a
 * drawable.
 */
package com.facebook.common.util;

import android.net.Uri;

public final class UriUtil {

	private UriUtil() {
	}

	public static Uri getUriForResourceId(int resourceId) {
		return new Uri.Builder().scheme("res").path(String.valueOf(resourceId)).build();
	}
}
