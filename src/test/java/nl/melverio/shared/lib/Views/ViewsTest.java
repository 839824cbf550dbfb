/*
 * Robolectric tests for shared-library views, run against the local Backend HTTP server on port
 * 8765 that each test class starts once in @BeforeClass. The nested Tile and Adapter subclasses
 * supply ProgrammaTile and RequestAdapter with the concrete parts an app would give them, and Tile
 * records what the base class calls back. The tests then read results from the view tree, from
 * GlobalState's request queue and cache, and from intents started by clicks. Each test follows the
 * same flow of start, wait, click and assert, using the text helper and the Run methods.
 */
package nl.melverio.shared.lib.Views;

import static nl.melverio.Run.await;
import static nl.melverio.Run.nextStarted;
import static nl.melverio.Run.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import backend.Backend;

import nl.melverio.shared.lib.Global.GlobalState;
import nl.melverio.shared.lib.R;
import nl.melverio.shared.lib.ads.AdsView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    /**
     * Backend serves any path under /images/ from its data folder with status 200 and type
     * image/png, so this URL loads only while the server is running and blue.png exists there.
     */
    static final String WEATHER = "http://127.0.0.1:8765/images/blue.png";

    @BeforeClass
    public static void backend() {
        // Backend.start keeps a single running server and returns it on later calls, so calling it
        // from every test class does no harm when another class has already started it.
        Backend.start();
    }

    /** Stands for an app's tile. */
    static class Tile extends ProgrammaTile {
        /**
         * Only openTimeTable sets this, so it stays null until an event row is clicked.
         */
        View opened;

        Tile(Context context) {
            super(context, null, WEATHER);
            // This is set after the base constructor has run, and the weather click in the first
            // test must start an intent with exactly this URL as its data.
            weatherUrl = "https://weather.example/utrecht";
        }

        @Override
        protected void openTimeTable(View v) {
            // Records the clicked view instead of opening a screen, so the test can use assertSame
            // to check which row the tile passed in.
            opened = v;
        }
    }

    /** Stands for an app's adapter. */
    static class Adapter extends RequestAdapter {
        Adapter(Context context) {
            // Backend answers the page "/media" from media.json in its data folder, and with 404
            // when that file is missing.
            super(context, "/media", true);
        }

        @Override
        public View getView() {
            // Each row is a plain TextView, which initView fills with the row's "name"; getString
            // throws JSONException when that key is missing.
            return new TextView(context);
        }

        @Override
        public void initView(View view, int position, JSONObject data) throws JSONException {
            ((TextView) view).setText(data.getString("name"));
        }
    }

    /**
     * Finds a TextView by id under view and returns its current text; it throws ClassCastException
     * if the view with that id is of another type.
     */
    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void tileShowsTheNextTwoEventsAndTheWeather() {
        Activity activity = start(Activity.class, null);
        Tile tile = new Tile(activity);
        // The test waits on the second name rather than the first, so both event slots are filled
        // before any assertion reads them.
        await(() -> text(tile, R.id.menu_programma_next_event_name_2).length() > 0);
        assertEquals("Opening ceremony", text(tile, R.id.menu_programma_next_event_name_1));
        assertEquals("Academy Building", text(tile, R.id.menu_programma_next_event_location_1));
        assertEquals("10:00", text(tile, R.id.menu_programma_next_event_time_1));
        assertEquals("Lunch on the lawn", text(tile, R.id.menu_programma_next_event_name_2));
        assertEquals("12:30", text(tile, R.id.menu_programma_next_event_time_2));
        // Clicking the second event's row must call openTimeTable with that same row view, which
        // the tile stores in opened.
        tile.findViewById(R.id.menu_programma_next_event_2).performClick();
        assertSame(tile.findViewById(R.id.menu_programma_next_event_2), tile.opened);

        ImageView weather = tile.findViewById(R.id.menu_programma_weather_image);
        // The image is fetched from WEATHER over HTTP, so the test clicks only after a drawable
        // has arrived.
        await(() -> weather.getDrawable() != null);
        weather.performClick();
        Intent site = nextStarted();
        assertEquals("https://weather.example/utrecht", site.getDataString());
    }

    @Test
    public void tileWithWhatsNextCachedAsksForTheWeatherImageByItsUrl() {
        Activity activity = start(Activity.class, null);
        GlobalState state = (GlobalState) activity.getApplication();
        List<Object> fresh = new ArrayList<>();
        // Fetches /whatsnext once through GlobalState so the answer is already in the app's cache
        // when the tile is built; the list only collects what the callback receives.
        state.getJSonArray("/whatsnext", activity, fresh::add);
        await(() -> !fresh.isEmpty());
        new Tile(activity);
        List<String> urls = new ArrayList<>();
        // add always returns true, and && false turns the result to false, so the filter records
        // each queued request's URL and cancels nothing.
        state.getRequestQueue(activity).cancelAll(request -> urls.add(request.getUrl()) && false);
        assertTrue(urls.contains(WEATHER));
        // A null entry would mean a request had been queued without a URL.
        assertTrue(!urls.contains(null));
    }

    @Test
    public void adapterShowsTheCachedCopyAtOnceBehindAnAdRow() {
        Activity activity = start(Activity.class, null);
        Adapter first = new Adapter(activity);
        // The first adapter has to fetch /media from the server; the count of 3 includes the ad
        // row at position 0.
        await(() -> first.getCount() == 3);
        Adapter second = new Adapter(activity);
        // There is no wait here: the second adapter must have its rows on construction, so they
        // can only come from the copy the first fetch cached.
        assertEquals(3, second.getCount());
        assertTrue(second.getView(0, null, null) instanceof AdsView);
        assertEquals("Faculty market", ((TextView) second.getView(2, null, null)).getText().toString());
    }

    @Test
    public void removeJsonArrayLeavesOutOnlyThatPosition() throws JSONException {
        JSONArray array = new JSONArray("[\"a\",\"b\",\"c\"]");
        assertEquals("[\"a\",\"c\"]", RequestAdapter.RemoveJSONArray(array, 1).toString());
        // Index 5 is past the end of the three-element array, so the result must equal the array
        // unchanged.
        assertEquals(array.toString(), RequestAdapter.RemoveJSONArray(array, 5).toString());
        // The input keeps its length of 3, so RemoveJSONArray must build a new array rather than
        // change the one it is given.
        assertEquals(3, array.length());
    }

    @Test
    public void listItemColoursItsTitleWhenGivenAColour() {
        Activity activity = start(Activity.class, null);
        ListItem item = new ListItem(activity);
        // The third argument is a colour string; "#FF0000" parses to Color.RED, which must become
        // the title's background.
        item.init("Title", "", "#FF0000");
        assertEquals("Title", text(item, R.id.news_item_title));
        assertEquals(Color.RED, ((ColorDrawable) item.findViewById(R.id.news_item_title).getBackground()).getColor());
        ListItem plain = new ListItem(activity);
        plain.init("Plain", "", "");
        // With an empty colour string, the title gets no background at all.
        assertEquals(null, plain.findViewById(R.id.news_item_title).getBackground());
    }

    @Test
    public void imageViewShowsTheResourceItIsGivenAndSavesNoFileWithoutALoadedImage() {
        // The view is built with a drawable resource id instead of a photo URL, so nothing is
        // fetched.
        nl.melverio.shared.lib.Photo.ImageView view = new nl.melverio.shared.lib.Photo.ImageView(start(Activity.class, null), R.drawable.map);
        ImageView image = view.findViewById(R.id.image_viewer_image);
        assertEquals(R.drawable.map, shadowOf(image.getDrawable()).getCreatedFromResId());
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // A missing Pictures directory counts as zero files, so the comparison also holds when
        // nothing has ever been saved.
        int before = pictures.exists() ? pictures.list().length : 0;
        view.findViewById(R.id.image_viewer_save).performClick();
        // The save click must write no file, because no network image was loaded into the view.
        assertEquals(before, pictures.exists() ? pictures.list().length : 0);
    }
}
