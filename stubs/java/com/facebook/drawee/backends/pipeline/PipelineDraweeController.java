/*
 * Stand-in for Fresco (see Fresco.java): loads its request's image and shows it in the view. A
 * res: Uri's path is the drawable's id; file: and content: Uris are read through the content
 * resolver; http(s) images are fetched off the main thread. ResizeOptions set the shown size.
 */
package com.facebook.drawee.backends.pipeline;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

final class PipelineDraweeController implements DraweeController {

	private final ImageRequest request;

	PipelineDraweeController(ImageRequest request) {
		this.request = request;
	}

	@Override
	public void onAttach(final SimpleDraweeView view) {
		final Uri uri = request.getSourceUri();
		if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
			new Thread(() -> {
				try (InputStream in = new URL(uri.toString()).openStream()) {
					Drawable image = Drawable.createFromStream(in, uri.toString());
					view.post(() -> show(view, image));
				} catch (IOException ex) {
					Log.w("Fresco", "Can't fetch " + uri, ex);
				}
			}).start();
		} else {
			show(view, load(view.getContext(), uri));
		}
	}

	private static Drawable load(Context context, Uri uri) {
		if ("res".equals(uri.getScheme())) {
			return ContextCompat.getDrawable(context, Integer.parseInt(uri.getLastPathSegment()));
		}
		try (InputStream in = context.getContentResolver().openInputStream(uri)) {
			return Drawable.createFromStream(in, uri.toString());
		} catch (IOException ex) {
			Log.w("Fresco", "Can't read " + uri, ex);
			return null;
		}
	}

	private void show(SimpleDraweeView view, Drawable image) {
		// Only the controller that the view holds now may show its image.
		if (view.getController() != this) {
			return;
		}
		ResizeOptions resize = request.getResizeOptions();
		if (resize != null && image instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) image).getBitmap();
			image = new BitmapDrawable(view.getResources(), Bitmap.createScaledBitmap(bitmap, resize.width, resize.height, true));
		}
		view.setImageDrawable(image);
	}
}
