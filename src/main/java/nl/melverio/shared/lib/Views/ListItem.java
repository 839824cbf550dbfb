/*
 * A NewsItem whose title view is stretched to fill the whole item and can take a background colour
 * given as a colour string.
 */
package nl.melverio.shared.lib.Views;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;

import nl.melverio.shared.lib.R;

public class ListItem extends NewsItem {
    public ListItem(Context context) {
        super(context);

        findViewById(R.id.news_item_title).setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }


    public void init(String text, String imageURL, String colorString) {
        super.init(text, imageURL);

        // An empty string keeps the layout's default background. A string that Color.parseColor
        // cannot read throws an IllegalArgumentException.
        if(!"".equals(colorString)) {
            findViewById(R.id.news_item_title).setBackgroundColor(Color.parseColor(colorString));
        }
    }
}
