/*
 * Lists programme events from /programme, with each row showing the event name and the name of its
 * location. Tapping a row copies the event's fields into a Bundle through
 * ProgrammeItemView.newBundle and opens ProgrammeItemView with it. On the way, each "blokken" time
 * slot becomes a Block whose times are cut down to hours and minutes.
 */
package nl.melverio.uu.Programme;

import android.content.Intent;
import android.view.View;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import nl.melverio.uu.UURequestActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Programme extends UURequestActivity {

    public Programme() {
        super("/programme");
    }

    @Override
    protected void loadView(View view, JSONObject programmeJSON) throws JSONException {
        ProgrammeItem programmeItem = (ProgrammeItem) view;

        String title = programmeJSON.getString("name");
        String location = programmeJSON.getJSONObject("locatie").getString("name");
        programmeItem.init(title, location);
    }

    @Override
    protected View getItemView() {
        return new ProgrammeItem(this);
    }

    @Override
    protected void onItemClick(JSONObject programmeJSON, int position) throws JSONException {
        Intent viewItemItent = new Intent(getApplicationContext(), ProgrammeItemView.class);
        String title = programmeJSON.getString("name");
        String location = programmeJSON.getJSONObject("locatie").getString("name");
        // The description passed on is the text of the location object, not a field of the event
        // itself.
        String text = programmeJSON.getJSONObject("locatie").getString("text");
        String eventID = programmeJSON.getString("id");
        String imageUrl = programmeJSON.getString("image");
        String locationID = programmeJSON.getString("locatie_id");
        JSONArray blocksJSON = programmeJSON.getJSONArray("blokken");

        // Locale.ENGLISH keeps parsing and output independent of the device locale. For example, a
        // start whose time part is 14:30:05 comes out as 14:30, and the date and seconds are
        // dropped.
        SimpleDateFormat dateFormatIn = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        SimpleDateFormat dateFormatOut = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        ArrayList<ProgrammeItemView.Block> blocks = new ArrayList<>();
        for (int x = 0; x < blocksJSON.length(); x++) {
            JSONObject blockJSON = blocksJSON.getJSONObject(x);
            String start = blockJSON.getString("start");
            String end = blockJSON.getString("end");
            String id = blockJSON.getString("id");
            // A block whose start or end does not match the input pattern throws ParseException
            // and is left out, while the remaining blocks are still added.
            try {
                blocks.add(new ProgrammeItemView.Block(blockJSON.getString("name"), dateFormatOut.format(dateFormatIn.parse(start)), dateFormatOut.format(dateFormatIn.parse(end)), id));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        viewItemItent.putExtras(ProgrammeItemView.newBundle(title, location, text, blocks, eventID, imageUrl, locationID));

        startActivity(viewItemItent);
    }
}
