/*
 * Shows the subcategories of one /informatie entry. getContent receives the fetched array, picks
 * the entry at the "id" index from the launching Intent, replaces the list data with that entry's
 * "subcategorieen" array and refreshes the adapter. Tapping a row passes both the parent index and
 * the row index on to InformationSubSub.
 */
package nl.melverio.uu.Information;

import android.content.Intent;
import android.view.View;

import nl.melverio.shared.lib.Views.NewsItem;
import nl.melverio.uu.UURequestActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InformationSub extends UURequestActivity {

    public InformationSub() {
        super("/informatie");
    }

    @Override
    public void getContent(JSONArray content) {
        try {
            // A missing "id" extra falls back to index 0. An index past the end of the array
            // throws JSONException, which is only logged, so the list data is not replaced.
            JSONObject subJsonObject = content.getJSONObject(getIntent().getIntExtra("id", 0));
            this.contentJSON = subJsonObject.getJSONArray("subcategorieen");
            getActionBar().setTitle(subJsonObject.getString("title"));
            baseAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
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
        Intent viewIntent = new Intent(getApplicationContext(), InformationSubSub.class);
        viewIntent.putExtra("id", getIntent().getIntExtra("id", 0));
        viewIntent.putExtra("idsub", position);
        startActivity(viewIntent);
    }
}
