/*
 * Stand-in for Fresco (see com.facebook.drawee.backends.pipeline.Fresco): how to rotate an image.
 */
package com.facebook.imagepipeline.common;

public final class RotationOptions {

	private RotationOptions() {
	}

	public static RotationOptions autoRotate() {
		return new RotationOptions();
	}
}
