/*
 * Shows a Google map centered on a city and fills it with markers from content that
 * RequestActivity hands to getContent or update for /kaart. A worker thread waits until onMapReady
 * has stored the map, then posts addMarkers to the main thread. addMarkers places each marker and
 * indexes it by category, id, link and image URL. Tapping a marker shows a small info window whose
 * image is loaded once and cached. Tapping that window opens a larger view in a popup, which a map
 * tap or the next info window dismisses.
 */
package nl.melverio.shared.lib.Map;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;

import nl.melverio.shared.lib.Global.GlobalState;
import nl.melverio.shared.lib.R;
import nl.melverio.shared.lib.RequestActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class Map extends RequestActivity implements OnMapReadyCallback, GoogleMap.OnInfoWindowClickListener, GoogleMap.OnMapClickListener {
    /**
     * Written on the main thread in onMapReady and polled by the worker thread in getContent;
     * volatile makes that write visible to the poller.
     */
    volatile GoogleMap googleMap;
    /**
     * Bitmaps for info windows, cached per marker once a load succeeds.
     */
    HashMap<Marker, Bitmap> markerImages = new HashMap<>();
    HashMap<Marker, String> markerImagesUrls = new HashMap<>();

    HashMap<Marker, String> markerLinks =  new HashMap<>();
    /**
     * Seven lists indexed by category_id, so category_id must be 0 to 6; subclasses can pass one
     * list to toggleMarkers.
     */
    protected ArrayList[] markerCategories = {new ArrayList<Marker>(), new ArrayList<Marker>(), new ArrayList<Marker>(), new ArrayList<Marker>(), new ArrayList<Marker>(), new ArrayList<Marker>(), new ArrayList<Marker>()};
    /**
     * Keys are marker ids as decimal strings, for example id 42 as "42", matching the location_id
     * extra.
     */
    HashMap<String, Marker> markers = new HashMap<>();

    PopupWindow activePopUp;

    protected abstract int getMarkerIcon(int catgegory);

    int zoomLevel = 15;
    /**
     * Bound to the main looper, so tasks posted from the worker thread run on the main thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    Map locations = this;

    public Map(int layout) {
        super(layout, "/kaart");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.kaart_fragment);
        mapFragment.getMapAsync(this);
    }

    private void addMarkers(JSONArray markerJSONAarray) {
        for(int i=0; i< markerJSONAarray.length(); i++) {
            try {
                JSONObject markerJSON = markerJSONAarray.getJSONObject(i);

                String name = markerJSON.getString("name");
                double lat = markerJSON.getDouble("latitude");
                double lng = markerJSON.getDouble("longitude");
                String desc = markerJSON.getString("text");
                int category = markerJSON.getInt("category_id");

                // The marker is on the map before the remaining fields are read, so a
                // JSONException on icon, url, id or image skips the rest of that entry while the
                // marker stays shown.
                final Marker marker = googleMap.addMarker(new MarkerOptions()
                        .position(new LatLng(lat, lng))
                        .title(name)
                        .snippet(desc));

                marker.setVisible(true);

                // Icon code 0 loads the image from the icon URL, -1 does the same but hides the
                // marker, and any other value is a drawable resource id.
                int markerIcon = getMarkerIcon(category);
                if(markerIcon == 0) {
                    getSponsorMarkerIcon(marker, markerJSON.getString("icon"));
                }else if(markerIcon == -1){
                    getSponsorMarkerIcon(marker, markerJSON.getString("icon"));
                    marker.setVisible(false);
                }else{
                    marker.setIcon(BitmapDescriptorFactory.fromResource(markerIcon));
                }

                // An out-of-range category_id throws ArrayIndexOutOfBoundsException, which the
                // JSONException catch does not handle.
                markerCategories[category].add(marker);

                String markerLink = markerJSON.getString("url");
                markerLinks.put(marker, markerLink);

                markers.put(Integer.toString(markerJSON.getInt("id")), marker);

                String imageUrl = markerJSON.getString("image");
                markerImagesUrls.put(marker, imageUrl);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Opening with the show_marker action focuses the marker named by the location_id extra
        // once all markers exist.
        if(getIntent().getAction() == "show_marker")
            showMarker(getIntent().getStringExtra("location_id"));
    }

    protected void showMarker(String id){
        final Marker marker = markers.get(id);//FROM THE HASHMAP
        // An unknown id does nothing. A known marker is made visible even if its category is
        // hidden, and after 100 ms its info window opens and the camera moves to it at zoomLevel.
        if(marker != null){
            marker.setVisible(true);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    marker.showInfoWindow();
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), zoomLevel));
                }
            }, 100);
        }
    }

    protected void getSponsorMarkerIcon(final Marker marker, String markerImageUrl){
        globalState.getImage(markerImageUrl, this, new GlobalState.CallBack() {
            @Override
            public void callBack(Object argument) {
                Bitmap iconBitmap = (Bitmap) argument;
                marker.setIcon(BitmapDescriptorFactory.fromBitmap(iconBitmap));
            }
        }, new GlobalState.CallBack() {
            @Override
            public void callBack(Object argument) {
                // A failed icon load hides the marker.
                marker.setVisible(false);
            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        googleMap.setOnMapClickListener(this);
        // setMyLocationEnabled needs location permission granted, or the Maps API throws a
        // SecurityException.
        googleMap.setMyLocationEnabled(true);

        googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                if(activePopUp != null)
                    activePopUp.dismiss();
                return getInfoWindowView(marker, false);
            }

            @Override
            public View getInfoContents(Marker marker) {
                // Because getInfoWindow returns a view, the Maps API uses it as the whole window
                // and does not use this method.
                return null;
            }
        });
        googleMap.setOnInfoWindowClickListener(this);

        // The app must define string resources named city_lat and city_lng holding decimal
        // numbers; otherwise the lookup or the parse throws.
        float lat = Float.valueOf(getResources().getString(getResources().getIdentifier("city_lat", "string", getPackageName())));
        float lng = Float.valueOf(getResources().getString(getResources().getIdentifier("city_lng", "string", getPackageName())));
        CameraUpdate moveToUtrecht = CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), zoomLevel);
        googleMap.moveCamera(moveToUtrecht);
    }

    private View getInfoWindowView(final Marker marker, Boolean large){
        // large is false for the map's own info window and true for the popup.
        Bitmap image = markerImages.get(marker);
        KaartInfoView kaartInfoView = new KaartInfoView(this, marker.getTitle(), marker.getSnippet(), image, large, markerLinks.get(marker));

        String imageUrl = markerImagesUrls.get(marker);
        // Without a cached image the view is built without one and a load starts. On success the
        // bitmap is cached, and an open window is shown again, because the Maps API draws info
        // windows as a snapshot. A failed load stores nothing, so the next showing tries again.
        if(image == null){
            globalState.getImage(imageUrl, this, new GlobalState.CallBack() {
                @Override
                public void callBack(Object argument) {
                    markerImages.put(marker, (Bitmap) argument);
                    if (marker.isInfoWindowShown())
                        marker.showInfoWindow();
                }
            }, new GlobalState.CallBack() {
                @Override
                public void callBack(Object argument) {

                }
            });
        }
        return kaartInfoView;
    }

    protected void toggleMarkers(ArrayList<Marker> markers){
        try {
            // Every marker gets the opposite of the first marker's visibility, so a mixed list
            // becomes uniform. An empty list throws on get(0), which is caught, so nothing
            // happens.
            boolean visibilty = !markers.get(0).isVisible();
            for (Marker marker : markers) {
                marker.setVisible(visibilty);
            }
        }catch(IndexOutOfBoundsException e){

        }
    }

    public abstract void onToggleClick(View view);

    @Override
    public void onInfoWindowClick(Marker marker) {
        marker.hideInfoWindow();
        View v = getInfoWindowView(marker, true);
        // The map's window is hidden and replaced by the large view in a popup centered over the
        // map fragment.
        activePopUp = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        activePopUp.showAtLocation((View) findViewById(R.id.kaart_fragment), Gravity.CENTER, 0 , 0);
    }

    @Override
    public void onMapClick(LatLng latLng) {
        if(activePopUp != null)
            activePopUp.dismiss();
    }

    @Override
    protected void removeContent() {
        globalState.cancelAllRequests(this);
        // The map is still null if this runs before onMapReady.
        if(googleMap != null)
            googleMap.clear();
    }

    @Override
    protected void onPause() {
        super.onPause();

        System.gc();
    }

    @Override
    protected void getContent(final JSONArray content) {
        // wait until the map is ready before adding markers
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Polls every 100 ms until onMapReady sets the map, and an interrupt or the end of
                // the activity ends the wait without adding markers. addMarkers is posted to the
                // main thread, where map objects must be changed.
                while(googleMap == null){
                    if(isDestroyed())
                        return;
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        addMarkers(content);
                    }
                });
            }
        }).start();
    }

    @Override
    protected void update(JSONArray dataJSON) {
        // Updated content takes the same wait-then-add path as the first load.
        getContent(dataJSON);
    }
}
