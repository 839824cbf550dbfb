/*
 * A list row that inflates the programme_item layout into itself and keeps its title and location
 * TextViews. init sets both texts on every call, so a row shows only the latest values.
 */
package nl.melverio.uu.Programme;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import nl.melverio.uu.R;

public class ProgrammeItem extends LinearLayout {

    TextView titleText, locationText;

    public ProgrammeItem(Context context) {
        super(context);
        inflate(context, R.layout.programme_item, this);

        locationText = (TextView) findViewById(R.id.programme_item_location);
        titleText = (TextView) findViewById(R.id.programme_item_title);
    }

    public void init(String title, String location){
        locationText.setText(location);
        titleText.setText(title);
    }
}
