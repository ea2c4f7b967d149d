/*
 * Stand-in for Fresco (see com.facebook.drawee.backends.pipeline.Fresco): a controller shows its
 * image in the view that it is set on.
 */
package com.facebook.drawee.interfaces;

import com.facebook.drawee.view.SimpleDraweeView;

public interface DraweeController {

	void onAttach(SimpleDraweeView view);
}
