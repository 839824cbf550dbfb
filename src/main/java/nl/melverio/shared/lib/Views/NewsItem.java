/*
 * List row that inflates news_item into itself. init fills it with a title and an optional network
 * image, loaded through the image loader of the application's global state.
 */
package nl.melverio.shared.lib.Views;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

import nl.melverio.shared.lib.Global.GlobalState;
import nl.melverio.shared.lib.R;

/**
 * A list row with a title and an image above it.
 */
public class NewsItem extends RelativeLayout {

    public NewsItem(Context context) {
        super(context);
        inflate(context, R.layout.news_item, this);
    }

    /**
     * An empty imageURL shows no image.
     */
    public void init(String text, String imageURL) {
        ((TextView) findViewById(R.id.news_item_title)).setText(text);
        NetworkImageView image = (NetworkImageView) findViewById(R.id.news_item_image);
        // Only the empty string hides the image; a null URL goes to the else branch and is passed
        // on to setImageUrl.
        if ("".equals(imageURL)) {
            image.setVisibility(GONE);
        } else {
            // Setting VISIBLE explicitly undoes a GONE left by an earlier init call on the same
            // row.
            image.setVisibility(VISIBLE);
            image.setImageUrl(imageURL, ((GlobalState) getContext().getApplicationContext()).getImageLoader(getContext()));
        }
    }
}
