/*
 * Shows the information pages under one subcategory, two levels below the /informatie root.
 * getContent walks the fetched array using the "id" and then the "idsub" index from the Intent,
 * and lists that subcategory's "informaties" array by "name". Tapping one opens UUNewsItemView
 * with its text, name and image.
 */
package nl.melverio.uu.Information;

import android.content.Intent;
import android.view.View;

import nl.melverio.shared.lib.NewsItemView;
import nl.melverio.shared.lib.Views.NewsItem;
import nl.melverio.uu.UUNewsItemView;
import nl.melverio.uu.UURequestActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InformationSubSub extends UURequestActivity {

    public InformationSubSub() {
        super("/informatie");
    }

    @Override
    public void getContent(JSONArray content){
        try {
            // Both indices fall back to 0 when absent. For example, id 2 and idsub 1 select
            // content[2].subcategorieen[1]. A missing key or an out-of-range index throws
            // JSONException, which is caught below and skips the adapter refresh.
            JSONObject subJsonObject = content.getJSONObject(getIntent().getIntExtra("id", 0))
                    .getJSONArray("subcategorieen").getJSONObject(getIntent().getIntExtra("idsub", 0));
            this.contentJSON = subJsonObject.getJSONArray("informaties");
            getActionBar().setTitle(subJsonObject.getString("title"));
            baseAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void loadView(View view, JSONObject itemJSON) throws JSONException {
        NewsItem newsItem = (NewsItem) view;

        String title = itemJSON.getString("name");

        newsItem.init(title, "");
    }

    @Override
    protected View getItemView() {
        return new NewsItem(this);
    }

    @Override
    protected void onItemClick(JSONObject itemJSON, int position) throws JSONException {
        // getString throws JSONException when any of these three keys is missing, before the
        // Intent is built.
        String text = itemJSON.getString("text");
        String image = itemJSON.getString("image");
        String title = itemJSON.getString("name");
        Intent viewIntent = new Intent(this, UUNewsItemView.class);
        viewIntent.putExtras(NewsItemView.newBundle(text, title, image));
        startActivity(viewIntent);
    }
}
