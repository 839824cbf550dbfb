/*
 * Activity that reads the title, text and image_url extras from its intent and shows them in the
 * news_item_view layout. The title is also used as the screen title. newBundle builds exactly
 * these three extras for callers, and the image is fetched through the image loader that the
 * global state provides.
 */
package nl.melverio.shared.lib;

import android.os.Bundle;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

/**
 * Shows one news item: its title, text and image, from the extras that newBundle writes.
 */
public class NewsItemView extends CustomActivity {

    public NewsItemView() {
        super(R.layout.news_item_view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        ((TextView) findViewById(R.id.news_item_view_title)).setText(title);
        ((TextView) findViewById(R.id.news_item_view_text)).setText(getIntent().getStringExtra("text"));
        ((NetworkImageView) findViewById(R.id.news_item_view_image)).setImageUrl(getIntent().getStringExtra("image_url"), globalState.getImageLoader(this));
        setTitle(title);
    }

    /**
     * The parameters come text first, then title, which is the reverse of the screen order;
     * swapping them at a call site silently swaps heading and body.
     */
    public static Bundle newBundle(String text, String title, String imageUrl) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("text", text);
        bundle.putString("image_url", imageUrl);
        return bundle;
    }
}
