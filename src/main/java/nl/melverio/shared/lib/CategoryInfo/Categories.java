/*
 * Shows the categories fetched from the "/informatie" page as a list of NewsItem rows that carry
 * only the category name. RequestListActivity stores the fetched array, getContent keeps a second
 * reference to it, and loadView attaches a click handler to each row. A tap hands that category's
 * "informatie" array to Category as a JSON string extra, so the next screen is built without
 * another request.
 */
package nl.melverio.shared.lib.CategoryInfo;

import android.content.Intent;
import android.view.View;

import nl.melverio.shared.lib.RequestListActivity;
import nl.melverio.shared.lib.Views.NewsItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * THis activity renders the Overview of the information categories.
 */
public class Categories extends RequestListActivity {

    static String page = "/informatie";
    JSONArray verenigingenJSON;

    public Categories() {
        super(page, true);
    }

    public Categories(String page) {
        super(page, true);
    }

    @Override
    public View getItemView(JSONObject viewJSON) throws JSONException {
        return new NewsItem(Categories.this);
    }

    @Override
    protected void removeContent() {
    }

    @Override
    protected void getContent(JSONArray content) {
        super.getContent(content);
        // Same array that super just stored in contentJSON; the click handlers read from this
        // reference.
        verenigingenJSON = content;
    }

    @Override
    public void loadView(View view, final int position) {
        NewsItem newsItem = (NewsItem) view;
        try {
            newsItem.init(contentJSON.getJSONObject(position).getString("name"), "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        newsItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent verenigingenViewIntent = new Intent(Categories.this, Category.class);
                try {
                    // The key must match the one Category reads in getData; a category lacking
                    // "informatie" throws here, so the tap only logs and opens nothing.
                    verenigingenViewIntent.putExtra("verenigingen_json", verenigingenJSON.getJSONObject(position).getJSONArray("informatie").toString());
                    startActivity(verenigingenViewIntent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
