/*
 * Shows one programme event from the extras that newBundle packs: title, location, description,
 * image, and a reminder switch for each time block. A switch starts checked when an "event"+block
 * id key exists in shared preferences. Flipping it calls enlist, which posts an enrol or unenrol
 * form. On success enlist adds or removes that key, and on failure it toggles the switch back.
 * Block carries each slot across the Intent as a Parcelable, and a nav button opens Map at the
 * event's location id.
 */
package nl.melverio.uu.Programme;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.HashMap;

import nl.melverio.shared.lib.Global.GlobalState;
import nl.melverio.uu.Map;
import nl.melverio.uu.R;
import nl.melverio.uu.UUActivity;

public class ProgrammeItemView extends UUActivity{

    /**
     * Set in onCreate from the application context, which must be a GlobalState or the cast fails.
     * It supplies preferences, the image loader and form posting.
     */
    GlobalState globalState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.programme_item_view);
        this.globalState = (GlobalState) getApplicationContext();
        init();

    }

    public void init(){
        String title = getIntent().getStringExtra("title");
        String location = getIntent().getStringExtra("location");
        String text = getIntent().getStringExtra("text");
        String eventID = getIntent().getStringExtra("event_id");
        String imageUrl = getIntent().getStringExtra("image_url");
        ArrayList<Block> blocks = getIntent().getParcelableArrayListExtra("blocks");
        ((TextView) findViewById(R.id.programme_item_view_blocks_title)).setText(title);
        ((TextView) findViewById(R.id.programme_item_view_location)).setText(location);
        ((TextView) findViewById(R.id.programme_item_view_desc)).setText(text);
        ((NetworkImageView) findViewById(R.id.programme_item_view_blocks_image)).setImageUrl(imageUrl, this.globalState.getImageLoader(getApplicationContext()));

        LinearLayout blocksCont = (LinearLayout) findViewById(R.id.programme_item_view_blocks_cont);

        for(final Block block: blocks){
            // Enrolment is keyed by block id, so block id 17 is stored as "event17". Only whether
            // the key exists counts, not its value.
            Boolean checked = this.globalState.getSharedPreferences(this).contains("event" + block.id);
            // Passing blocksCont with attachToRoot false gives the row layout params from the
            // container without adding it yet; addView below attaches it.
            View blockItem = getLayoutInflater().inflate(R.layout.programme_item_view_block, blocksCont, false);
            ((TextView) blockItem.findViewById(R.id.programme_block_title)).setText(block.name);
            ((TextView) blockItem.findViewById(R.id.programme_block_start)).setText(block.start);
            ((TextView) blockItem.findViewById(R.id.programme_block_end)).setText(block.end);
            Switch blockSwitch = (Switch) blockItem.findViewById(R.id.programme_block_reminder_switch);
            // Every switch has the same id, so a saved state would come back to all of them alike;
            // the stored key sets each one instead.
            blockSwitch.setSaveEnabled(false);
            blockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Only act when the switch no longer matches the stored enrolment
                    if(b != globalState.getSharedPreferences(getApplicationContext()).contains("event" + block.id)){
                        // When enlist's error handler toggles the switch back, this listener fires
                        // again, but the state then matches the stored key, so no second request
                        // is sent.
                        enlist(block.id, compoundButton);
                    }
                }
            });
            // The listener is already set, but checked equals the stored state, so this call
            // starts no request.
            blockSwitch.setChecked(checked);
            blocksCont.addView(blockItem);
        }

        getActionBar().setTitle(title);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        findViewById(R.id.programme_item_view_nav).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent viewMap = new Intent(getApplicationContext(), Map.class);
                viewMap.setAction("show_marker");
                // The location id comes from this screen's own Intent, which newBundle filled from
                // the event's locatie_id.
                viewMap.putExtra("location_id", getIntent().getStringExtra("location_id"));
                startActivity(viewMap);
            }
        });
    }

    /**
     * The direction comes from the stored key, not from the switch: with the key present it
     * unenrols, otherwise it enrols. The key changes only after the server answers successfully,
     * so until then the switch and the stored state disagree.
     */
    private void enlist(String eventID, final View view){
        final Boolean state = this.globalState.getSharedPreferences(this).contains("event" + eventID);
        final CompoundButton button = (CompoundButton) view;

        String page = "/programme-blok-inschrijven";

        if(state){
            page = "/programme-blok-uitschrijven";
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("programmeblok_id", eventID);
        // The app id is read from preferences under "appid", and an empty string is sent if it was
        // never stored.
        params.put("app_id", this.globalState.getSharedPreferences(this).getString("appid", ""));

        final ProgressDialog progressDialog = new ProgressDialog(this);

        progressDialog.show();

        globalState.postForm(getApplicationContext(), params, page, new Response.Listener() {

            @Override
            public void onResponse(Object response) {

                progressDialog.dismiss();

                // state was captured before the request, so success flips the key relative to that
                // moment: remove unenrols and putBoolean enrols.
                if (state) {
                    ProgrammeItemView.this.globalState.getSharedPreferences(ProgrammeItemView.this.getApplicationContext()).edit().remove("event" + eventID).apply();
                } else {
                    ProgrammeItemView.this.globalState.getSharedPreferences(ProgrammeItemView.this.getApplicationContext()).edit().putBoolean("event" + eventID, true).apply();
                }
            }
        },
        new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    Log.e("uu", error.toString());

                    // Revert the switch to the stored state
                    button.toggle();

                    // The dialog is dismissed on both the success and the error path.
                    progressDialog.dismiss();

                    Toast.makeText(getApplicationContext(), "error", Toast.LENGTH_SHORT).show();
                }
        });
    }

    /**
     * Each key written here must match the one that init or the nav button reads, for example
     * "location_id" for the map.
     */
    public static Bundle newBundle(String title, String location, String desc, ArrayList<Block> blocks, String event_id, String image, String locatioID){
        Bundle bundle = new Bundle();

        bundle.putString("title", title);
        bundle.putString("location", location);
        bundle.putString("text", desc);
        bundle.putParcelableArrayList("blocks", blocks);
        bundle.putString("event_id", event_id);
        bundle.putString("image_url", image);
        bundle.putString("location_id", locatioID);

        return bundle;
    }

    /**
     * Holds display strings as Programme formats them. The constructor takes name first, but the
     * parcel order is start, end, name, id.
     */
    public static class Block implements Parcelable{
        String start, end, name, id;

        public Block(String name, String start, String end, String id){
            this.start = start;
            this.end = end;
            this.name = name;
            this.id = id;
        }

        /**
         * Must read the fields in the same order writeToParcel writes them, or the values land in
         * the wrong fields.
         */
        public Block(Parcel parcel){
            this.start = parcel.readString();
            this.end = parcel.readString();
            this.name = parcel.readString();
            this.id = parcel.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(this.start);
            parcel.writeString(this.end);
            parcel.writeString(this.name);
            parcel.writeString(this.id);
        }

        /**
         * Parcelable requires this public static CREATOR so that getParcelableArrayListExtra can
         * rebuild each Block.
         */
        public static final Creator<Block> CREATOR
                = new Creator<Block>() {
            public Block createFromParcel(Parcel in) {
                return new Block(in);
            }

            public Block[] newArray(int size) {
                return new Block[size];
            }
        };
    }

}
