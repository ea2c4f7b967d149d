/*
 * Stand-in for Fresco (see com.facebook.drawee.backends.pipeline.Fresco): what image to show, and
 * at what size.
 */
package com.facebook.imagepipeline.request;

import android.net.Uri;

import com.facebook.imagepipeline.common.ResizeOptions;

public final class ImageRequest {

	private final Uri sourceUri;
	private final ResizeOptions resizeOptions;

	ImageRequest(Uri sourceUri, ResizeOptions resizeOptions) {
		this.sourceUri = sourceUri;
		this.resizeOptions = resizeOptions;
	}

	public Uri getSourceUri() {
		return sourceUri;
	}

	public ResizeOptions getResizeOptions() {
		return resizeOptions;
	}
}
