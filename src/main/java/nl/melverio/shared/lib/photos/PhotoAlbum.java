/*
 * Shows the image URLs from the launching Intent's photo_urls extra in a grid of columnAmount
 * columns, titled by its title extra. Each cell loads its image through the inherited
 * globalState's image loader. Tapping a cell opens ImageViewPager with the whole URL array and
 * that cell's index, so the pager can start at the tapped photo. The adapter keeps reading the
 * array captured in getContent, so the grid's contents are fixed once the activity is created.
 */
package nl.melverio.shared.lib.photos;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.android.volley.toolbox.NetworkImageView;

import nl.melverio.shared.lib.CustomActivity;
import nl.melverio.shared.lib.Photo.ImageViewPager;
import nl.melverio.shared.lib.R;

/**
 * Displays an entire photo album. It's launched using an Intent with the photo_urls String array
 * and the photo album title.
 */
public class PhotoAlbum extends CustomActivity
{

    /**
     * Number of grid columns; it is protected so a subclass can set another count before onCreate
     * runs getContent.
     */
    protected int columnAmount = 2;

    public PhotoAlbum() {
          // Its own layout, whose news_newsitem_cont view is the GridView that getContent casts.
          super( R.layout.photo_album );
      }

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        // Must follow super.onCreate, because the grid is found with findViewById, which returns
        // null until a content view is set.
        getContent();

    }

    protected void getContent()
    {
        // The launching Intent must carry photo_urls, since getCount reads its length on every
        // layout pass.
        final String[] imageUrls = getIntent().getStringArrayExtra("photo_urls");
        setTitle( getIntent().getStringExtra( "title" ));

        GridView gridView = (GridView) findViewById( R.id.news_newsitem_cont );

        gridView.setNumColumns( columnAmount );

        // getDimension returns pixels as a float and the cast truncates, so 12.75 becomes 12.
        gridView.setHorizontalSpacing( (int) getResources().getDimension( R.dimen.horizontal_margin_left ) );
        gridView.setPadding( (int)getResources().getDimension( R.dimen.horizontal_margin_left ), 0,
                (int)getResources().getDimension( R.dimen.horizontal_margin_right ), 0 );
        gridView.setVerticalSpacing( (int) getResources().getDimension( R.dimen.vertical_margin ) );
        gridView.setLayoutParams( new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT ) );

        gridView.setAdapter( new BaseAdapter() {
            @Override
            public int getCount()
            {
                return imageUrls.length;
            }

            @Override
            public Object getItem( int position )
            {
                return position;
            }

            @Override
            public long getItemId( int position )
            {
                return position;
            }

            @Override
            public View getView( final int position, View convertView, ViewGroup parent )
            {
                // Inflates a new image_item on every call, with attachToRoot false so the grid,
                // not the inflater, adds the cell.
                View v = LayoutInflater.from( getApplicationContext() ).inflate( R.layout.image_item, parent, false );

                NetworkImageView networkImageView = (NetworkImageView) v.findViewById( R.id.photo_album_item_photo );
                networkImageView.setImageUrl( imageUrls[position], globalState.getImageLoader( getApplicationContext() ) );
                v.setOnClickListener( new View.OnClickListener() {
                    @Override public void onClick( View v )
                    {
                        Intent intent = new Intent( getApplicationContext(), ImageViewPager.class );
                        intent.putExtra("photo_urls", imageUrls);
                        // The index is zero-based, so tapping the third cell sends 2.
                        intent.putExtra("current_photo", position);
                        startActivity( intent );
                    }
                } );
                return v;

            }
        } );
    }
}
