/*
 * Checks under Robolectric that ImageAdapter puts a bitmap of image_size by image_size pixels into
 * each row's image view, for a drawable resource Uri, a file Uri and the "/Add" entry. The shadow
 * bitmap descriptions then tell which source each bitmap came from.
 */
package com.wellaren.settings.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.wellaren.activity.AboutActivity;
import com.facebook.common.util.UriUtil;
import com.free.cooking.recipes.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ImageAdapterTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void eachUriShowsItsImageAtImageSizeAndAddShowsItsTile() throws Exception {
		Activity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
		File file = folder.newFile("photo.png");
		// REPLACE_EXISTING is needed because newFile has already created the empty file, and a
		// plain copy onto it would fail.
		Files.copy(Paths.get("stubs/server/avatars/bob.png"), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		// A res: Uri whose path is the drawable's id.
		Uri resource = UriUtil.getUriForResourceId(R.drawable.default_avatar_dark);
		ImageAdapter adapter = new ImageAdapter(activity, Arrays.asList(resource, Uri.fromFile(file), Uri.parse("/Add")));
		int size = activity.getResources().getDimensionPixelSize(R.dimen.image_size);
		String[] shown = new String[3];
		for (int i = 0; i < 3; i++) {
			ImageView image = (ImageView) adapter.getView(i, null, new FrameLayout(activity)).findViewById(R.id.image);
			Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
			assertEquals(size, bitmap.getWidth());
			assertEquals(size, bitmap.getHeight());
			// Robolectric's description records how the bitmap was made, which lets the asserts
			// below tell the three sources apart.
			shown[i] = shadowOf(bitmap).getDescription();
		}
		assertTrue(shown[0].startsWith("Bitmap for resource:" + activity.getResources().getResourceName(R.drawable.default_avatar_dark) + " "));
		// Together with the size checks above, this only passes when image_size is 64 pixels.
		assertTrue(shown[1].startsWith("Bitmap scaled to 64 x 64 "));
		assertTrue(shown[2].startsWith("Bitmap for resource:" + activity.getResources().getResourceName(2131231908) + " "));
	}
}
