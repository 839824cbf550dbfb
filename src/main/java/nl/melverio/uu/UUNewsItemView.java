package nl.melverio.uu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

import java.util.HashMap;

import nl.melverio.shared.lib.Global.GlobalState;
import nl.melverio.shared.lib.Photo.ImageViewPager;

/**
 * Shows a news item's title, text and optional image from the launching Intent, and opens
 * ImageViewPager with its image URLs when the image is tapped. load reads the extras and binds the
 * views; if it throws NullPointerException, onCreate logs it and finishes the activity. An
 * image_urls extra takes precedence over image_url, both for the shown image and for the pager.
 */
public class UUNewsItemView extends UUActivity implements View.OnClickListener
{
    String[] newsImageUrls;
    String newsImageUrl;
    GlobalState globalState;
    String newsTitle;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before load, which looks up the text, title and image views in
        // it.
        setContentView( R.layout.news_item_view );
        globalState = (GlobalState) getApplicationContext();
        try
        {
            load();
        }
        catch ( NullPointerException e )
        {
            // Illegal intent used to launch this newsitem, finish
            e.printStackTrace();
            finish();
        }

    }

    /**
     * Sets image_url but never image_urls, so an item built with it shows at most one image, and
     * none when imageUrl is empty.
     */
    public static Bundle newBundle(String text, String title, String imageUrl)
    {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("text", text);
        bundle.putString("image_url", imageUrl);
        return bundle;
    }

    /**
     * Throws a NullPointerException if one of the extras of the Intent which launched this Activity
     * is null or not found.
     * @throws NullPointerException
     */
    private void load() throws NullPointerException
    {
        String newsText = getIntent().getStringExtra( "text" );
        newsTitle = getIntent().getStringExtra("title" );
        newsImageUrl = getIntent().getStringExtra( "image_url" );
        newsImageUrls = getIntent().getStringArrayExtra( "image_urls" );
        TextView newsTextText = (TextView) findViewById( R.id.news_item_view_text );
        TextView newsTitleText = (TextView) findViewById( R.id.news_item_view_title );
        newsTextText.setText(newsText);
        newsTitleText.setText(newsTitle);
        // When present, image_urls must hold at least one URL, since only NullPointerException is
        // caught. Otherwise image_url must exist: a missing one throws in the equals check and
        // onCreate finishes, while an empty one leaves the image unset.
        if ( newsImageUrls != null )
        {
            setImageUrl( newsImageUrls[0] );
        }
        else if ( !newsImageUrl.equals( "" ))
        {
            setImageUrl( newsImageUrl );
        }

        setTitle(newsTitle);

    }

    private void setImageUrl( String ImageUrl )
    {
        NetworkImageView newsImageView = (NetworkImageView) findViewById( R.id.news_item_view_image );
        newsImageView.setImageUrl( ImageUrl, globalState.getImageLoader( getApplicationContext() ) );
        newsImageView.setAdjustViewBounds( true );
        // The click listener is set only together with an image URL, so onClick never runs without
        // one.
        newsImageView.setOnClickListener( this );
    }

    @Override
    public void onClick( View v )
    {
        Intent intent = new Intent( this, ImageViewPager.class );
        // A single image is wrapped in a one-element array so the pager always receives
        // photo_urls.
        if ( newsImageUrls == null )
        {
            intent.putExtra( "photo_urls", new String[]{newsImageUrl} );
        }
        else
        {
            intent.putExtra( "photo_urls", newsImageUrls );
        }

        intent.putExtra("photos", new HashMap<String, String>());
        intent.putExtra( "photo_text", newsTitle );
        startActivity( intent );
    }
}
