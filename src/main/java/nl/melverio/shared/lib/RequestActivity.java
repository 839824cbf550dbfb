package nl.melverio.shared.lib;

import android.os.Bundle;

import nl.melverio.shared.lib.Global.GlobalState;

import org.json.JSONArray;

/**
 * An activity that shows one page of the server. The cached copy of the page is shown at once
 * through getContent; the fresh copy replaces it through update after removeContent.
 */
public abstract class RequestActivity extends CustomActivity {

    public RequestActivity(int contentViewLayout, String page) {
        super(contentViewLayout);
        this.page = page;
    }

    /**
     * The data is loaded here rather than in onCreate, so subclasses have found their views first.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getData();
    }

    protected void getData() {
        JSONArray cached = globalState.getJSonArray(page, this, new GlobalState.CallBack() {
            @Override
            public void callBack(Object object) {
                removeContent();
                update((JSONArray) object);
            }
        });
        if (cached != null) {
            getContent(cached);
        }
    }

    protected abstract void getContent(JSONArray content);

    protected abstract void update(JSONArray dataJSON);

    protected abstract void removeContent();
}
