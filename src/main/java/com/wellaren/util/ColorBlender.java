package com.wellaren.util;

import android.graphics.Color;

public final class ColorBlender {

	private ColorBlender() {
	}

	/** The colour darkened by the given fraction: 0 keeps it, 1 gives black. */
	public static int shade(int color, double fraction) {
		return Color.argb(Color.alpha(color), (int) (Color.red(color) * (1 - fraction)),
				(int) (Color.green(color) * (1 - fraction)), (int) (Color.blue(color) * (1 - fraction)));
	}
}
