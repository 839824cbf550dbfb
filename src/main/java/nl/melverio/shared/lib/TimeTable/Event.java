/*
 * Holds one timetable event built from a server JSON object, with start and end times reduced to
 * HH:mm text for display. The constructor reads required and optional fields and parses timestamps
 * with a pattern taken from the app's string resources. It also collects the event's artists,
 * whose times are formatted the same way. Artist is Parcelable and packs its six strings into one
 * string array so it can be passed between components.
 */
package nl.melverio.shared.lib.TimeTable;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import nl.melverio.shared.lib.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Event {
    public String name;
    public String location;
    public String location_id;
    public String text;
    public String startDateText;
    public String endDateText;
    public String id;
    public String imageUrl;
    public int day;
    public int category;
    public ArrayList<Artist> artists = new ArrayList<Artist>();
    public boolean isFav;

    public Event(Context context, JSONObject eventData) throws JSONException, ParseException {



        // Fields read with getString or getInt are required and throw a JSONException when
        // missing. The opt reads below fall back to defaults instead.
        name = eventData.getString("name");
        text = eventData.getString("text");
        imageUrl = eventData.getString("image");
        // A missing "locatie" object gives an empty location rather than null.
        JSONObject locationObj = eventData.optJSONObject("locatie");
        if(locationObj != null) {
            location = locationObj.optString("name");
        }
        else
        {
            location = "";
        }
        // optInt yields 0 for a missing key, so a missing location_id or id becomes the string
        // "0".
        location_id = Integer.toString(eventData.optInt("location_id"));
        day = eventData.getInt("day");
        // Events without a categorie_id fall into category 1.
        category = eventData.optInt("categorie_id", 1);
        id = Integer.toString(eventData.optInt("id"));

        // Both formats use the default locale and time zone, so the HH:mm text shows the same
        // wall-clock time that was parsed.
        SimpleDateFormat inputFormat = new SimpleDateFormat(context.getResources().getString(R.string.date_time_format));
        SimpleDateFormat outputFormat = new SimpleDateFormat("HH:mm");

        // A start or end that does not match the resource pattern throws a ParseException to the
        // caller, and no event is created.
        Date startDate = inputFormat.parse(eventData.getString("start"));
        Date endDate = inputFormat.parse(eventData.getString("end"));

        startDateText = outputFormat.format(startDate);
        endDateText = outputFormat.format(endDate);

        // A missing "artiesten" array, or an artist missing a field, ends the loop quietly.
        // Artists added before that point are kept. A ParseException from an artist's times is not
        // caught here and aborts the whole constructor.
        try {
            JSONArray artistsJSON = eventData.getJSONArray("artiesten");

            for (int i = 0; i < artistsJSON.length(); i++) {
                JSONObject artistData = artistsJSON.getJSONObject(i);

                // These locals shadow the event's own fields, so the values read here belong to
                // the artist and not to the event.
                String name = artistData.getString("name");
                String text = artistData.getString("text");
                String url = artistData.getString("url");
                String imageUrl = artistData.getString("image");

                Date artStartTime = inputFormat.parse(artistData.getString("start"));
                Date artEndTime = inputFormat.parse(artistData.getString("end"));

                String artStartTimeText = outputFormat.format(artStartTime);
                String artEndTimeText = outputFormat.format(artEndTime);

                // The arguments follow the constructor's order, with imageUrl before url, even
                // though url is read first above.
                Artist artist = new Artist(name, text, imageUrl, url, artStartTimeText, artEndTimeText);

                artists.add(artist);
            }
        }
        catch(JSONException e)
        {
        }
    }

    public static class Artist implements Parcelable
    {
        public final String name, text, imageUrl, url, startTime, endTime;

        public Artist(Parcel in)
        {
            // The array length of six must match the count written in writeToParcel, and indices 0
            // to 5 must keep the same field order.
            String[] data = new String[6];

            in.readStringArray(data);

            this.name = data[0];
            this.text = data[1];
            this.imageUrl = data[2];
            this.url = data[3];
            this.startTime = data[4];
            this.endTime = data[5];
        }

        public Artist(String name, String text, String imageUrl, String url, String startTime, String endTime)
        {
            this.name = name;
            this.text = text;
            this.imageUrl = imageUrl;
            this.url = url;
            this.startTime = startTime;
            this.endTime = endTime;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the six fields as a single string array in the order that the Parcel constructor
         * reads them back.
         */
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeStringArray(new String[] {this.name,
                    this.text,
                    this.imageUrl,
                    this.url,
                    this.startTime,
                    this.endTime});
        }

        /**
         * Android uses this creator to rebuild Artist objects, and arrays of them, from a Parcel.
         */
        public static final Creator CREATOR = new Creator() {
            public Artist createFromParcel(Parcel in) {
                return new Artist(in);
            }

            public Artist[] newArray(int size) {
                return new Artist[size];
            }
        };
    }
}
