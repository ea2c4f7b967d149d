/*
 * Supplies image Uris to a list view as Fresco drawee thumbnails, reusing a recycled row view or
 * inflating a new one. Each image request is auto-rotated, progressive and resized to a square of
 * the image_size dimension. An entry whose string form is exactly "/Add" shows a bundled drawable
 * instead of loading its Uri.
 */
package com.wellaren.settings.image;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.wellaren.context.ApplicationContext;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.free.cooking.recipes.R;

import java.util.List;

public final class ImageAdapter extends ArrayAdapter<Uri>
{
    /**
     * The pixel size is read once in the constructor and used as both the width and height of
     * every resize request.
     */
    private int imageSize;
    protected ApplicationContext appContext;

    public ImageAdapter(Context context, List<Uri> items) {
        // The resource id is 0 because getView inflates its own layout instead of using
        // ArrayAdapter's default row.
        super(context, 0, items);
        appContext = (ApplicationContext)context.getApplicationContext();
        imageSize = appContext.getResources().getDimensionPixelSize(R.dimen.image_size);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Get the data item for this position
        Uri uri = getItem(position);

        SimpleDraweeView imageView = null;

        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.image, parent, false);
        }

        // Lookup view for data population
        imageView = (SimpleDraweeView) convertView.findViewById(R.id.image);

        // This is an exact string match, so any other Uri, even one ending in "/Add", is loaded
        // normally.
        if (uri.toString().equals("/Add")) {
            // "/Add" entry shows a bundled resource image
            ImageRequestBuilder builder = ImageRequestBuilder
                    .newBuilderWithSource(new Uri.Builder()
                            .scheme("res")
                            .path(String.valueOf(R.drawable.ic_add_image))
                            .build());
            builder.setRotationOptions(RotationOptions.autoRotate());
            builder.setProgressiveRenderingEnabled(true);
            // Decoding is downsampled to the square thumbnail size, so large source images are not
            // held at full resolution.
            builder.setResizeOptions(new ResizeOptions(imageSize, imageSize));
            ImageRequest imageRequest = builder.build();

            PipelineDraweeControllerBuilder dc1 = Fresco.newDraweeControllerBuilder().setImageRequest(imageRequest);
            dc1.setAutoPlayAnimations(false);
            // Passing the old controller lets Fresco reuse it on a recycled view instead of always
            // creating a new one.
            imageView.setController(dc1.setOldController(imageView.getController()).build());
        }
        else {
            ImageRequestBuilder builder = ImageRequestBuilder.
                    newBuilderWithSource(uri);
            builder.setRotationOptions(RotationOptions.autoRotate());
            builder.setProgressiveRenderingEnabled(true);
            builder.setResizeOptions(new ResizeOptions(imageSize, imageSize));
            ImageRequest imageRequest = builder.build();

            PipelineDraweeControllerBuilder dc1 = Fresco.newDraweeControllerBuilder().setImageRequest(imageRequest);
            dc1.setAutoPlayAnimations(false);
            imageView.setController(dc1.setOldController(imageView.getController()).build());
        }

        // Return the completed view to render on screen
        return convertView;
    }
}
