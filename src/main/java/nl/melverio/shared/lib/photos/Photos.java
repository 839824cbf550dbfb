package nl.melverio.shared.lib.photos;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import nl.melverio.shared.lib.Global.GlobalState;
import nl.melverio.shared.lib.R;
import nl.melverio.shared.lib.RequestListActivity;
import nl.melverio.shared.lib.Views.NewsItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Displays all photo albums with one of the photos. Uses a photo album layout for that.
 */
public class Photos extends RequestListActivity
{
    GlobalState globalState;
    /**
     * Static because it is passed to super() in the constructors, before any instance field
     * exists.
     */
    static String page = "/media";
    int loadAmount = 5;
    int loadpos;


    /**
     * Creates the photo album list with the default page.
     */
    public Photos() {
        super( page, false );
    }

    /**
     * Creates the photo album list.
     * @param adsEnabled true, if ads should be displayed
     */
    public Photos(boolean adsEnabled) {
        super( page, adsEnabled );
    }

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {

        super.onCreate( savedInstanceState );

    }

    /**
     * Uses the photo album layout to display photo albums. Launches an Intent to view the entire photo album on click.
     * @param v
     * @param i
     * @throws JSONException
     */
    @Override
    public void loadView( View v, final int i ) throws JSONException
    {
        NewsItem newsItem = (NewsItem) v;
        final String title = contentJSON.getJSONObject( i ).getString( "name" );
        try
        {
            // Only the first photo of the album becomes the thumbnail. A missing or empty "fotos"
            // array throws and falls into the catch below.
            String imageUrl = contentJSON.getJSONObject( i ).getJSONArray( "fotos" ).getJSONObject( 0 ).getString( "url" );
            newsItem.init( title, imageUrl );
        }
        catch ( JSONException e )
        {
            // News item has no image.
            newsItem.init( title, "" );
        }



        // The listener captures i and title, so every row opens its own album.
        newsItem.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                try
                {
                    // The album is read again from contentJSON at click time, not when the row was
                    // built.
                    JSONArray photoJSONs = contentJSON.getJSONObject( i ).getJSONArray( "fotos" );
                    String[] photos;
                    photos = new String[photoJSONs.length()];
                    // This i shadows the item index. The album was already fetched above, so only
                    // the photo index is used from here on.
                    for ( int i = 0; i < photoJSONs.length(); i++ )
                    {
                        photos[i] = photoJSONs.getJSONObject( i ).getString( "url" );
                    }
                    // Subclasses can override getAlbumIntent to open another activity; photo_urls
                    // and title are the extras PhotoAlbum reads.
                    Intent photoAlbum = getAlbumIntent();
                    photoAlbum.putExtra( "photo_urls", photos );
                    photoAlbum.putExtra( "title", title );
                    startActivity( photoAlbum );
                    overridePendingTransition(R.animator.push_left_out, R.animator.push_right_in);
                }
                catch ( JSONException e )
                {
                    e.printStackTrace();
                }
            }
        } );
    }

    protected Intent getAlbumIntent()
    {
        return new Intent( this, PhotoAlbum.class );
    }

    @Override
    public View getItemView( JSONObject item ) throws JSONException
    {
        // The item JSON is not used here; loadView fills the NewsItem in afterwards.
        return new NewsItem(getApplicationContext());
    }

    @Override
    protected void removeContent()
    {

    }
}
