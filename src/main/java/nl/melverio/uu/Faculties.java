package nl.melverio.uu;

import android.content.Intent;
import android.view.View;

import nl.melverio.shared.lib.NewsItemView;
import nl.melverio.shared.lib.Views.NewsItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the entries from /faculteiten, one NewsItem row each showing its name and image, and opens
 * UUNewsItemView with the entry's text, name and image on tap.
 */
public class Faculties extends UURequestActivity
{
    public Faculties()
    {
        super( "/faculteiten" );
    }

    @Override
    public void loadView( View v, JSONObject faculty ) throws JSONException
    {
		NewsItem newsItem = (NewsItem) v;
		String title = faculty.getString("name");
		// An entry without name or image throws JSONException here; the list adapter logs it and
		// the row keeps its previous content.
		String thumbUrl = faculty.getString("image");
		newsItem.init(title, thumbUrl);

    }

    @Override
    public View getItemView()
    {
        return new NewsItem( this );
    }

    @Override
    protected void onItemClick( final JSONObject item, int i ) throws JSONException
    {
        Intent intent = new Intent( this, UUNewsItemView.class );
        // newBundle takes the text first, then the title, then the image URL.
        intent.putExtras(NewsItemView.newBundle(item.getString("text"), item.getString("name"), item.getString("image")));
        startActivity( intent );

    }
}
