/*
 * Stand-in for Fresco (see Fresco.java): builds a controller for one image request.
 */
package com.facebook.drawee.backends.pipeline;

import android.net.Uri;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public final class PipelineDraweeControllerBuilder {

	private ImageRequest imageRequest;

	public PipelineDraweeControllerBuilder setUri(Uri uri) {
		return setImageRequest(ImageRequestBuilder.newBuilderWithSource(uri).build());
	}

	public PipelineDraweeControllerBuilder setImageRequest(ImageRequest imageRequest) {
		this.imageRequest = imageRequest;
		return this;
	}

	/** This stand-in shows still images only, so there is nothing to play. */
	public PipelineDraweeControllerBuilder setAutoPlayAnimations(boolean autoPlay) {
		return this;
	}

	/** This stand-in keeps no state in a controller, so there is nothing to reuse. */
	public PipelineDraweeControllerBuilder setOldController(DraweeController oldController) {
		return this;
	}

	public DraweeController build() {
		return new PipelineDraweeController(imageRequest);
	}
}
