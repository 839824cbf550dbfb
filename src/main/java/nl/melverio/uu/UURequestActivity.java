package nl.melverio.uu;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import nl.melverio.shared.lib.Global.GlobalState;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base list screen that fetches a JSON array for page through GlobalState and shows one row per
 * element in a ListView. Subclasses supply the page path, create row views, bind each element to a
 * row and handle taps. Data arrives either as the non-null return of getJSonArray or later through
 * callBack; both paths go to getContent, which replaces contentJSON and refreshes the adapter.
 */
public abstract class UURequestActivity extends UUActivity implements AdapterView.OnItemClickListener, GlobalState.CallBack {



    String page;
    protected BaseAdapter baseAdapter;

    /**
     * Starts empty so the list shows zero rows until data arrives.
     */
    protected JSONArray contentJSON = new JSONArray();

    public UURequestActivity( String page )
    {
        this.page = page;
    }

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.news );

        ListView listView = (ListView) findViewById( R.id.news_newsitem_cont );

        baseAdapter = new BaseAdapter() {
            @Override
            public int getCount()
            {
            return contentJSON.length();
            }

            @Override
            public Object getItem( int i )
            {
                return null;
            }

            @Override
            public long getItemId( int i )
            {
                return 0;
            }

            @Override
            public View getView( int i, View view, ViewGroup viewGroup )
            {
                // Rows are recycled: getItemView runs only when no old view is passed in, so
                // loadView must reset every field it shows.
                if ( view == null )
                {
                    view = getItemView();
                }
                try
                {
                    loadView( view, contentJSON.getJSONObject( i ) );
                }
                catch ( JSONException e )
                {
                    // On a bad element the row keeps whatever it showed before.
                    e.printStackTrace();
                }
                return view;
            }
        };

        listView.setAdapter( baseAdapter );

        listView.setOnItemClickListener( this );

        GlobalState globalState = ((GlobalState) getApplicationContext());

        JSONArray jsonArray = globalState.getJSonArray(page, getApplicationContext(), this);

        if (jsonArray != null)
            getContent(jsonArray);
    }

    public void getContent( JSONArray content )
    {
        // Replaces the array instead of appending, so each delivery shows only its own elements.
        this.contentJSON = content;
        baseAdapter.notifyDataSetChanged();
    }

    protected abstract void loadView( View v, JSONObject itemJSON ) throws JSONException;

    protected abstract View getItemView();

    protected abstract void onItemClick( JSONObject view, int pos ) throws JSONException;

	@Override
	public void onItemClick( AdapterView<?> adapterView, View view, int i, long id ) {
		try {
			// The tap position indexes contentJSON directly, the same index getView used to bind
			// that row.
			this.onItemClick( this.contentJSON.getJSONObject( i ), i );
		} catch ( JSONException e ) {
			e.printStackTrace();
		}
	}

	@Override
	public void callBack( Object obj ) {
		getContent( (JSONArray) obj );
	}


}
