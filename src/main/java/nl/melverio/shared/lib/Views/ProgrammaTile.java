/*
 * A menu tile that shows the next two timetable events and a weather image. On construction it
 * asks GlobalState for the /whatsnext JSON array. A non-null return is shown at once, and the
 * callback fills the tile again when the request answers. loadData also requests the weather
 * image, which becomes clickable only once its bitmap arrives. A click on the weather image starts
 * a VIEW intent, and a click on either event goes to openTimeTable, which subclasses implement.
 */
package nl.melverio.shared.lib.Views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.ParseException;

import nl.melverio.shared.lib.Global.GlobalState;
import nl.melverio.shared.lib.R;
import nl.melverio.shared.lib.TimeTable.Event;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class ProgrammaTile extends FrameLayout implements View.OnClickListener{
    protected String page = "/whatsnext";
    protected String weatherUrl = "";
    protected Event firstEvent, secondEvent;
    protected GlobalState globalState;
    String weatherImageUrl;

    protected Context context;

    public ProgrammaTile(Context context, AttributeSet att, String weatherUrl) {
        super(context, att);
        inflate(getContext(), R.layout.menu_programma_tile, this);
        this.context = context;
        weatherImageUrl = weatherUrl;

        // In a layout editor preview no data is requested, so the tile shows only its inflated
        // layout.
        if(!this.isInEditMode()) {
            this.getData();
        }

        this.findViewById(R.id.menu_programma_next_event_1).setOnClickListener(this);
        this.findViewById(R.id.menu_programma_next_event_2).setOnClickListener(this);
    }

    private void getData() {
        globalState = ((GlobalState) context.getApplicationContext());
        // loadData can be reached both from this return value and from the callback. Each run
        // rebuilds both events and rewrites the same views, so running it twice only refreshes the
        // tile.
        JSONArray nextJSON = globalState.getJSonArray(page, context, new GlobalState.CallBack() {
            @Override
            public void callBack(Object object) {
                loadData((JSONArray) object);
            }
        });
        if(nextJSON != null) {
            loadData(nextJSON);
        }

    }


    protected void loadData(JSONArray nextJSON) {
        try {

            // This is the platform ImageView widget, not the image panel of the same name in the
            // Photo package.
            final ImageView weahtherImage = ((ImageView)findViewById(R.id.menu_programma_weather_image));

            globalState.getImage(weatherImageUrl, context, new GlobalState.CallBack() {
                @Override
                public void callBack(Object object) {
                    Bitmap bitmap = (Bitmap) object;

                    weahtherImage.setImageBitmap(bitmap);
                    // The click handler is attached only after a bitmap arrives, so the weather
                    // image cannot be tapped before it loads.
                    weahtherImage.setOnClickListener(ProgrammaTile.this);

                }
            }, new GlobalState.CallBack() {
                // A failed image load is ignored, and the weather view stays empty and
                // unclickable.
                @Override
                public void callBack(Object object) {
                }
            });



            // The array needs at least two objects. If it holds only one, getJSONObject(1) throws
            // after the first event is already shown, and the second row keeps its previous text.
            firstEvent = new Event(context, nextJSON.getJSONObject(0));
            ((TextView) findViewById(R.id.menu_programma_next_event_name_1)).setText(firstEvent.name);
            ((TextView) findViewById(R.id.menu_programma_next_event_location_1)).setText(firstEvent.location);
            ((TextView) findViewById(R.id.menu_programma_next_event_time_1)).setText(firstEvent.startDateText);

            secondEvent = new Event(context, nextJSON.getJSONObject(1));
            ((TextView) findViewById(R.id.menu_programma_next_event_name_2)).setText(secondEvent.name);
            ((TextView) findViewById(R.id.menu_programma_next_event_location_2)).setText(secondEvent.location);
            ((TextView) findViewById(R.id.menu_programma_next_event_time_2)).setText(secondEvent.startDateText);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.menu_programma_weather_image) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(weatherUrl));
            getContext().startActivity(i);

        }
        else {
            // Any other clicked view is one of the two event containers registered in the
            // constructor.
            openTimeTable(v);
        }
    }

    protected abstract void openTimeTable(View v);
}
