/*
 * A base list adapter that fills itself from a JSON array fetched through GlobalState.doPost with
 * an empty request map. It can optionally place an ad row at position 0. Subclasses supply a blank
 * row view and bind each JSON object to it.
 */
package nl.melverio.shared.lib.Views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.HashMap;
import java.util.Map;

import nl.melverio.shared.lib.Global.GlobalState;
import nl.melverio.shared.lib.ads.AdsView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class RequestAdapter extends BaseAdapter {
    boolean adsEnabled;

    public JSONArray contentJSON;
    Context context;

    public RequestAdapter(Context context, String url, boolean enableAds)
    {
        // Starting with an empty array lets getCount and getView work before any response arrives.
        contentJSON = new JSONArray();

        GlobalState gobalState = ((GlobalState) context.getApplicationContext());

        final Map<String, String> requestData = new HashMap<String, String>();

        final JSONArray tryNews = gobalState.doPost(context, requestData, url, new GlobalState.CallBack() {
            @Override
            public void callBack(Object obj) {
                // Each response replaces the whole array and triggers a redraw of the list.
                contentJSON = (JSONArray) obj;
                notifyDataSetChanged();
            }
        });

        if(tryNews != null)
        {
            contentJSON = tryNews;
            notifyDataSetChanged();
        }

        adsEnabled = enableAds;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Add 1 for the first element, the ads
        if(adsEnabled)
            return contentJSON.length() + 1;
        // For example, 5 items give 6 rows when ads are enabled and 5 rows without them.
        return contentJSON.length();
    }

    @Override
    public Object getItem(int i) {
        // No item objects or ids are exposed, because rows read their data straight from
        // contentJSON.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {


        if(adsEnabled && i == 0) {
            // The ad row gets a new AdsView every time and never reuses the recycled view.
            view = new AdsView(context);
        }
        else {
            if(adsEnabled)
                i = i - 1;


            try {
                // A recycled ad view cannot be bound as a content row, so it is replaced by a
                // fresh view from the subclass.
                if(view == null || view.getClass() == AdsView.class)
                    view = getView();


                initView(view, i, contentJSON.getJSONObject(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return view;
    }

    // Pos = position, dus welke item word verwijderd?
    public static JSONArray RemoveJSONArray(JSONArray jarray,int pos) {

        // Builds a new array with every element except the one at pos, leaving the input
        // unchanged. A pos outside 0 to length-1 returns a full copy.
        JSONArray Njarray=new JSONArray();
        try{
            for(int i=0;i<jarray.length();i++){
                if(i!=pos)
                    Njarray.put(jarray.get(i));
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return Njarray;
    }

    /**
     * Subclasses return a new, unbound row view here, and initView then fills it.
     */
    public abstract View getView();
    /**
     * Binds one JSON object to a row. The position passed in is already corrected for the ad row.
     */
    public abstract void initView(View view, int position, JSONObject data) throws JSONException;
}
