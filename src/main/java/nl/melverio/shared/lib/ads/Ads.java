/*
 * Fetches a JSON array of ads from adsUrl as soon as an instance is constructed, then requests
 * each entry's image. As each Bitmap arrives, it is added to adBitmaps and mapped to that entry's
 * url in adsUrls. Both collections start empty and fill asynchronously, so a reader may see them
 * grow while using them, in the order the image callbacks arrive rather than the array's order.
 */
package nl.melverio.shared.lib.ads;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.concurrent.CopyOnWriteArrayList;

import nl.melverio.shared.lib.Global.GlobalState;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Loads the ads and the URLs they link to. An AdsView displays them. The fields adsUrls and adBitmaps
 * are exposed to allow for a customized AdsView to be built.
 *
 */
public class Ads
{
    /**
     * adsUrls matches the ads Bitmaps to the URLs to which they link.
     */
    public CopyOnWriteHashMap<Bitmap, String> adsUrls = new CopyOnWriteHashMap<Bitmap, String>();
    /**
     * adBitmaps contains all Ads as Bitmap
     */
    public CopyOnWriteArrayList<Bitmap> adBitmaps = new CopyOnWriteArrayList<Bitmap>();
    
    protected GlobalState globalState;
    protected Context context;
    protected String adsUrl = "/ads";

    public Ads( Context context, String adsUrl )
    {
        this.adsUrl = adsUrl;
        // The application object must be a GlobalState, or this cast throws ClassCastException.
        globalState = (GlobalState) context.getApplicationContext();
        this.context = context;
        // Loading starts here, so both collections are still empty when the constructor returns.
        getAds();
    }

    protected void getAds()
    {
        globalState.getJSonArray( adsUrl, context, new GlobalState.CallBack()
        {
            @Override
            public void callBack( final Object adsJson )
            {
                for ( int i = 0; i < ((JSONArray) adsJson).length(); i++ )
                    try
                    {
                        // A final copy of the loop index, so the image callback can later look up
                        // the url of the same entry.
                        final int index = i;

                        globalState.getImage( ((JSONArray) adsJson).getJSONObject( i ).getString( "image" ), context, new GlobalState.CallBack()
                        {

                            @Override
                            public void callBack( Object adJson )
                            {
                                try
                                {
                                    Bitmap ad = (Bitmap) adJson;
                                    // The url is read before put, so an entry without url throws
                                    // here and its Bitmap is added to neither collection.
                                    adsUrls.put( ad, ((JSONArray) adsJson).getJSONObject( index ).getString( "url" ) );
                                    adBitmaps.add( ad );

                                }
                                catch ( JSONException e )
                                {
                                    e.printStackTrace();
                                }
                            }
                        }, new GlobalState.CallBack()
                        {

                            @Override
                            public void callBack( Object obj )
                            {

                            }
                        } );
                    }
                    catch ( JSONException e )
                    {
                        // An entry that is not an object or has no image is logged and skipped,
                        // and the loop goes on with the next index.
                        e.printStackTrace();
                    }

            }
        } );
    }
}
