/*
 * Stand-in for Fresco (see com.facebook.drawee.backends.pipeline.Fresco): an ImageView that shows
 * its controller's image.
 */
package com.facebook.drawee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.interfaces.DraweeController;

public class SimpleDraweeView extends ImageView {

	private DraweeController controller;

	public SimpleDraweeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setController(DraweeController controller) {
		this.controller = controller;
		setImageDrawable(null);
		if (controller != null) {
			// Fresco starts the controller once the view is attached to a window; this stub starts
			// it at once.
			controller.onAttach(this);
		}
	}

	public DraweeController getController() {
		return controller;
	}
}
