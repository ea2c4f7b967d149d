/*
 * Stand-in for Fresco (see com.facebook.drawee.backends.pipeline.Fresco): the size to show an
 * image at, in pixels.
 */
package com.facebook.imagepipeline.common;

public final class ResizeOptions {

	public final int width;
	public final int height;

	public ResizeOptions(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
