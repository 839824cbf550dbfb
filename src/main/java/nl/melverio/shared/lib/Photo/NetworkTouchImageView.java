/*
 * Zoomable image view that fetches its bitmap through a Volley ImageLoader and shows it when it
 * arrives. The container of the latest request is kept in a field. Setting a new URL cancels the
 * previous request first, so the old listener no longer delivers into this view.
 */
package nl.melverio.shared.lib.Photo;

import android.content.Context;
import android.util.AttributeSet;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.ortiz.touch.TouchImageView;

/**
 * A TouchImageView that loads its image from a URL. mImageContainer holds the current request and,
 * once loaded, its bitmap.
 */
public class NetworkTouchImageView extends TouchImageView {
    ImageLoader.ImageContainer mImageContainer;

    public NetworkTouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrl(String url, ImageLoader imageLoader) {
        if (mImageContainer != null) {
            mImageContainer.cancelRequest();
        }
        mImageContainer = imageLoader.get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // ImageLoader calls onResponse at once with a null bitmap when the image is not
                // cached, and again with the bitmap once it is loaded; the null call is skipped so
                // the current image stays.
                if (response.getBitmap() != null) {
                    setImageBitmap(response.getBitmap());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are only printed; the view keeps whatever image it already had.
                error.printStackTrace();
            }
        });
    }
}
