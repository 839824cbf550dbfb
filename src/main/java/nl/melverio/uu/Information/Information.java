/*
 * Lists the top-level entries fetched from the /informatie endpoint as title-only rows. Tapping a
 * row opens InformationSub with the row's index, which that screen uses to pick the same entry out
 * of its own fetch of this endpoint.
 */
package nl.melverio.uu.Information;

import android.content.Intent;
import android.view.View;

import nl.melverio.shared.lib.Views.NewsItem;
import nl.melverio.uu.UURequestActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class Information extends UURequestActivity {

    public Information() {
        super("/informatie");
    }

    @Override
    protected void loadView(View view, JSONObject itemJSON) throws JSONException {
        NewsItem newsItem = (NewsItem) view;

        String title = itemJSON.getString("title");

        newsItem.init(title, "");
    }

    @Override
    protected View getItemView() {
        return new NewsItem(this);
    }

    @Override
    protected void onItemClick(JSONObject itemJSON, int position) throws JSONException {
        Intent viewIntent = new Intent(getApplicationContext(), InformationSub.class);
        // The list position, not an id from the JSON, is sent as "id", so it only points at the
        // right entry while the fetched array keeps the same order.
        viewIntent.putExtra("id", position);
        startActivity(viewIntent);
    }
}
