/*
 * Stand-in for Fresco, which is served but can't start under Robolectric (its native loader finds
 * no library directory there). It keeps Fresco's names, with only the members that the app calls,
 * and shows each request's image in its SimpleDraweeView.
 */
package com.facebook.drawee.backends.pipeline;

public final class Fresco {

	private Fresco() {
	}

	public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
		return new PipelineDraweeControllerBuilder();
	}
}
