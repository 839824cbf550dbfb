package nl.melverio.shared.lib.ads;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.util.Collections;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import nl.melverio.shared.lib.Global.GlobalState;

/**
 * Shows the ads held by an Ads object one after another, adDelay milliseconds each, and opens the
 * shown ad's URL on click.
 */
public class AdsView extends ImageView implements View.OnClickListener {
    /**
     * Milliseconds per ad; 3000 shows each ad for three seconds.
     */
    int adDelay = 3000;
    String currentUrl;
    Ads ads;
    int i = 0;
    Handler handler = new Handler();
    CopyOnWriteArrayList<Bitmap> adBitmaps;
    CopyOnWriteHashMap<Bitmap, String> adsUrls;
    /**
     * The thread that rotates this view's ads; it ends once it is no longer this field's value.
     */
    volatile Thread rotation;
    private final Context context;

    public AdsView(Context context)
    {
        super(context);
        this.context = context;
        init();
    }

    public AdsView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        // init() casts the application context to GlobalState and starts a thread, so it is
        // skipped when the view is drawn in the layout editor.
        if(!this.isInEditMode())
            init();
    }

    /**
     * First get the Ads object and save the bitmaps. startImageRotation() will make sure to rotate the view.
     */
    private void init()
    {
        GlobalState globalState = (GlobalState) context.getApplicationContext();

        ads = globalState.getAds(context);

        setOnClickListener( this );

        // Keeps the Ads object's own collections rather than copies, so ads that finish loading
        // later join the rotation without another lookup.
        adBitmaps = globalState.getAds( context ).adBitmaps;
        adsUrls = globalState.getAds( context ).adsUrls;
        startImageRotation();
        Random rnd = new Random();
        // Reorders the list in place. Ads that arrive afterwards are appended unshuffled.
        Collections.shuffle(adBitmaps, rnd);
        setAdjustViewBounds(true);
        setMinimumHeight( 200 );
    }

    /**
     * runs a loop, until the view is detached, to set one of the Bitmaps as image. Runs on a seperate thread, as otherwise other
     * methods would be blocked. Uses a handler to make sure that the set method runs on the UI handler
     */
    private void startImageRotation()
    {
        rotation = new Thread( new Runnable() {
            @Override
            public void run()
            {
                while ( rotation == Thread.currentThread() )
                {
                    // A CopyOnWriteArrayList is iterated over a snapshot, so ads added during a
                    // pass appear from the next pass.
                    for ( final Bitmap adBitmap : adBitmaps )
                    {
                        // setImageBitmap must run on the UI thread; the handler posts to the
                        // thread that created this view.
                        handler.post( new Runnable() {
                            @Override
                            public void run()
                            {
                                setImageBitmap( adBitmap );
                                // currentUrl changes together with the image, so a click opens the
                                // ad that is currently shown.
                                currentUrl = adsUrls.get( adBitmap );
                            }
                        } );
                        try
                        {
                            Thread.sleep( adDelay );
                        }
                        catch ( InterruptedException e )
                        {
                            return;
                        }
                    }

                }
            }
        } );
        rotation.start();
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // A view that comes back after being detached rotates again.
        if ( rotation == null && !isInEditMode() )
            startImageRotation();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Ends the rotation, so a closed screen keeps no thread running for this view.
        Thread stopped = rotation;
        rotation = null;
        if ( stopped != null )
            stopped.interrupt();
    }

    /**
     * Start a browser with the Url of the current Ad as Url.
     * @param v
     */
    @Override
    public void onClick( View v )
    {
        // No ad shown yet
        if ( currentUrl == null )
            return;
        Intent i = new Intent( Intent.ACTION_VIEW );
        i.setData( Uri.parse( currentUrl ) );
        getContext().startActivity( i );
    }
}
