package nl.melverio.shared.lib.CategoryInfo;

import android.content.Intent;
import android.view.View;

import nl.melverio.shared.lib.NewsItemView;
import nl.melverio.shared.lib.RequestListActivity;
import nl.melverio.shared.lib.Views.NewsItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This Activity is the overview of all the information items in a category.
 * The infoitems are saved in the json format. Because this information comes from the previous activity it is not necessary to contact the server.
 *
 */
public class Category extends RequestListActivity {

    public Category() {
        // The page is empty because getData is overridden and the content comes from the intent,
        // not the server.
        super("", true);
    }

    @Override
    protected void getData() {
        // Categories sets this to the string form of one category's "informatie" array.
        String verenigingenJSonString = getIntent().getStringExtra("verenigingen_json");
        getIntent().getIntExtra("category_id", 0);

        try {
            // Invalid JSON is logged and the list is left without an adapter.
            contentJSON = new JSONArray(verenigingenJSonString);
            getContent(contentJSON);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadView(final View view, int position) throws JSONException {
        NewsItem newsItem = (NewsItem) view;
        // Each item needs name, image and text. A missing key throws out of loadView, and the
        // adapter's getView catches and logs it.
        JSONObject infoJSON = contentJSON.getJSONObject(position);
        final String name = infoJSON.getString("name");
        final String image = infoJSON.getString("image");
        final String text = infoJSON.getString("text");
        newsItem.init(name, image);
        // The listener is set again on every bind, so a recycled row always opens the item it
        // currently shows.
        newsItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent viewIntent = new Intent(Category.this, NewsItemView.class);
                viewIntent.putExtras(NewsItemView.newBundle(text, name, image));
                startActivity(viewIntent);
            }
        });
    }

    @Override
    public View getItemView(JSONObject viewJSON) throws JSONException {
        return new NewsItem(Category.this);
    }
}
