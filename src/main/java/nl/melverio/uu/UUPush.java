/*
 * Turns push messages that carry locatie_id into a notification built from the message's name and
 * text; tapping it opens ProgrammeItemView filled from the same message, and every other message
 * goes to PushReceiver. createActivityIntent reads the item, its location and its block list,
 * cutting each block's start and end down to hours and minutes before bundling them. A missing
 * field raises JSONException out of readPush.
 */
package nl.melverio.uu;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

import nl.melverio.shared.lib.Push.PushReceiver;
import nl.melverio.uu.Programme.ProgrammeItemView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles push messages differently.
 * Messages with a locatie_id open the programme item; all others are handled by PushReceiver.
 */
public class UUPush extends PushReceiver
{
    @Override
    protected void readPush(JSONObject msg) throws JSONException {

        if (msg.has("locatie_id") )
        {
            // A locatie_id message must also carry name and text at the top level, plus every
            // field createActivityIntent reads.
            String eventName = msg.getString( "name" );
            String eventText = msg.getString( "text" );

            createNotificiation( eventName, eventText, createActivityIntent(msg) );

        } else
        {
            super.readPush(msg);
        }
    }

    /**
     * Creates an Intent which opens the Vimeo player for the vimeo_id in data
     * @param data
     * @return
     * @throws JSONException
     */
    private PendingIntent createVideoIntent(JSONObject data ) throws JSONException
    {
        Uri videoUri = Uri.parse( "http://player.vimeo.com/video/"  + data.getString( "vimeo_id" ) );
        Intent gotoVimeo = new Intent( Intent.ACTION_VIEW, videoUri );
        return PendingIntent.getActivity( this, new Random().nextInt(), gotoVimeo, PendingIntent.FLAG_UPDATE_CURRENT );
    }

    protected PendingIntent createActivityIntent(JSONObject json) throws JSONException
    {
        Intent intent = new Intent( getApplicationContext(), ProgrammeItemView.class );
        String title = json.getString( "name" );
        String locationName = json.getJSONObject( "locatie" ).getString( "name" );
        String text = json.getJSONObject( "locatie" ).getString( "text" );
        String id = json.getString( "id" );
        String imageUrl = json.getString( "image" );
        String locationID = json.getString( "locatie_id" );

        JSONArray blocks = json.getJSONArray( "blokken" );

        // Locale.ENGLISH keeps parsing and formatting independent of the device locale.
        SimpleDateFormat jsonFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        ArrayList<ProgrammeItemView.Block> blockList = new ArrayList<ProgrammeItemView.Block>();



        for (int x = 0; x < blocks.length(); x++)
        {
            JSONObject blockObject = blocks.getJSONObject(x);
            String start = blockObject.getString("start");
            String end = blockObject.getString("end");
            String blockID = blockObject.getString("id");
            try
            {
                // A block whose start or end does not match the pattern is logged and left out
                // while the others are kept; a start ending in 14:30:00 is shown as 14:30.
                blockList.add(
                        new ProgrammeItemView.Block(
                                blockObject.getString("name"),
                                timeFormat.format(jsonFormat.parse(start)),
                                timeFormat.format(jsonFormat.parse(end)),
                                blockID )
                );
            } catch (ParseException e)
            {
                e.printStackTrace();
            }
        }


        intent.putExtras( ProgrammeItemView.newBundle( title, locationName, text, blockList, id, imageUrl, locationID ) );
        // A random request code keeps this PendingIntent from matching an earlier one, whose
        // extras FLAG_UPDATE_CURRENT would otherwise replace, so older notifications keep their
        // own item.
        return PendingIntent.getActivity( this, new Random().nextInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT );
    }
}
