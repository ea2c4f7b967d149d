/*
 * Stand-in for Fresco (see com.facebook.drawee.backends.pipeline.Fresco): builds an ImageRequest.
 */
package com.facebook.imagepipeline.request;

import android.net.Uri;

import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.common.RotationOptions;

public final class ImageRequestBuilder {

	private final Uri sourceUri;
	private ResizeOptions resizeOptions;

	private ImageRequestBuilder(Uri sourceUri) {
		this.sourceUri = sourceUri;
	}

	public static ImageRequestBuilder newBuilderWithSource(Uri uri) {
		return new ImageRequestBuilder(uri);
	}

	/** The placeholder images here carry no rotation, so this stand-in has none to apply. */
	public ImageRequestBuilder setRotationOptions(RotationOptions rotationOptions) {
		return this;
	}

	/** This stand-in shows each image once it is whole, so there are no passes to show. */
	public ImageRequestBuilder setProgressiveRenderingEnabled(boolean enabled) {
		return this;
	}

	public ImageRequestBuilder setResizeOptions(ResizeOptions resizeOptions) {
		this.resizeOptions = resizeOptions;
		return this;
	}

	public ImageRequest build() {
		return new ImageRequest(sourceUri, resizeOptions);
	}
}
