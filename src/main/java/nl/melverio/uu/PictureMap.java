/*
 * Shows one of two map drawables in a zoomable TouchImageView, starting with the first, and
 * switches between them with a pair of arrow buttons. Pressing an arrow hides it, shows the other
 * arrow and sets a matching action bar title.
 */
package nl.melverio.uu;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ortiz.touch.TouchImageView;

public class PictureMap extends Activity
{
    /**
     * Index 0 is shown first and after the left arrow; index 1 is shown after the right arrow.
     */
    int[] mapsDrawables = new int[]{R.drawable.map, R.drawable.map_stad};
    TouchImageView touchImageView;


    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.picture_map_view );
        touchImageView = (TouchImageView) findViewById( R.id.picture_map_view_image_view );
        touchImageView.setImageDrawable( getResources().getDrawable( mapsDrawables[0] ) );
        touchImageView.setScaleType( ImageView.ScaleType.CENTER_CROP );
        getActionBar().setTitle("Utrecht Science Park 'de Uithof'");
    }
    public void onClick(View v)
    {
        Drawable drawable;
        // Any view other than the right arrow is handled as the left arrow.
        if (v.getId() == R.id.picture_map_view_arrow_right)
        {

            drawable = getResources().getDrawable( mapsDrawables[1] );
            v.setVisibility( View.GONE );
            findViewById(R.id.picture_map_view_arrow_left).setVisibility( View.VISIBLE );
            getActionBar().setTitle("City centre");
        }
        else
        {
            drawable = getResources().getDrawable( mapsDrawables[0] );
            v.setVisibility( View.GONE );
            findViewById(R.id.picture_map_view_arrow_right).setVisibility( View.VISIBLE );
            // This title differs from the one onCreate sets for the same map.
            getActionBar().setTitle("Science Park");
        }

        touchImageView.setImageDrawable( drawable );
    }
}
