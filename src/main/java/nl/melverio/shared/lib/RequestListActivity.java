package nl.melverio.shared.lib;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import nl.melverio.shared.lib.ads.AdsView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is the same as the RequestActivity but handles list view with multiple objects instead of one.
 * The getItemView method need to be override.
 * This is only used if there are more than one object.
 */
public abstract class RequestListActivity extends RequestActivity implements AbsListView.OnScrollListener {
    /**
     * Holds the last array given to getContent. Subclasses index it in loadView with positions
     * already shifted past the ad row.
     */
    protected JSONArray contentJSON;
    protected ListView cont;
    Parcelable scrollPos = null;
    boolean adsEnabled;

    /**
     * @param page        the page in the server to get all the content from.
     * @param adsEnabled, if this is true the ListView will contain an {@link AdsView} at the top of the list
     */
    public RequestListActivity(int contentView, String page, boolean adsEnabled) {
        super(contentView, page);
        this.adsEnabled = adsEnabled;
    }

    public RequestListActivity(String page, boolean adsEnabled) {
        super(R.layout.news, page);
        this.adsEnabled = adsEnabled;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cont = (ListView) findViewById(R.id.news_newsitem_cont);
        if (scrollPos != null)
            cont.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void removeContent() {
    }

    /**
     * This method get the view prepared for this item and will insert it to position 'position' of the list
     *
     * @param viewJSON
     * @return a view
     * @throws JSONException
     */
    public abstract View getItemView(JSONObject viewJSON) throws JSONException;

    /**
     * This method adds information to the view.
     *
     * @param view
     * @param position
     */
    public abstract void loadView(View view, int position) throws JSONException;

    @Override
    protected void getContent(JSONArray content) {
        contentJSON = content;
        cont.setAdapter(new BaseAdapter() {

            @Override
            public int getCount() {
                // With ads on, one extra row is counted for the AdsView. For example, 5 items give
                // a count of 6.
                return adsEnabled ? content.length() + 1 : content.length();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View reusableView;
                // Row 0 is always a newly built AdsView and is never recycled.
                if (adsEnabled && position == 0) {
                    reusableView = new AdsView(RequestListActivity.this);
                } else {
                    if (adsEnabled) {
                        // Shift past the ad row so the position indexes content. For example, list
                        // row 3 maps to item 2.
                        position--;
                    }
                    try {
                        // A recycled AdsView or empty row cannot act as an item view, so a fresh
                        // one is built. Other recycled views are kept and only refilled by loadView.
                        if (convertView == null || convertView.getClass() == AdsView.class || convertView.getClass() == View.class) {
                            convertView = getItemView(content.getJSONObject(position));
                        }
                        loadView(convertView, position);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A row whose view could not be built stays empty.
                        if (convertView == null)
                            convertView = new View(RequestListActivity.this);
                    }
                    reusableView = convertView;
                }
                return reusableView;
            }

        });
        cont.setOnScrollListener(this);
    }

    @Override
    protected void update(JSONArray dataJSON) {
        // Saving and restoring the state around the new adapter keeps the list at the same scroll
        // position after a refresh.
        scrollPos = cont.onSaveInstanceState();
        getContent(dataJSON);
        cont.onRestoreInstanceState(scrollPos);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Kept here so onResume can put the list back where it was.
        scrollPos = cont.onSaveInstanceState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (scrollPos != null)
            cont.onRestoreInstanceState(scrollPos);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // This stops the app-wide shared queue while the list flings, not only this list's
        // requests. Any other scroll state starts it again.
        if (scrollState == SCROLL_STATE_FLING) {
            globalState.getRequestQueue(this).stop();
        } else {
            globalState.getRequestQueue(this).start();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
