/*
 * Robolectric tests for the shared library screens and the networking in GlobalState, run against
 * a local backend at SERVER. Screens are started and then followed through the intents they fire.
 * Lists are awaited until they have enough rows, and the texts they show are compared in order;
 * the categories list has an ad row at the top, so three rows are awaited for two names. Network
 * callbacks arrive on the main looper, so each check waits with await before it reads the
 * AtomicReference the callback filled.
 */
package nl.melverio.shared.lib;

import static nl.melverio.Run.await;
import static nl.melverio.Run.follow;
import static nl.melverio.Run.nextStarted;
import static nl.melverio.Run.rows;
import static nl.melverio.Run.start;
import static nl.melverio.Run.tap;
import static nl.melverio.Run.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import com.android.volley.Response;
import com.android.volley.toolbox.NetworkImageView;

import nl.melverio.shared.lib.CategoryInfo.Categories;
import nl.melverio.shared.lib.CategoryInfo.Category;
import nl.melverio.shared.lib.Global.GlobalState;
import nl.melverio.shared.lib.Photo.ImageViewPager;
import nl.melverio.shared.lib.ads.Ads;
import nl.melverio.shared.lib.ads.AdsView;
import nl.melverio.shared.lib.photos.PhotoAlbum;
import nl.melverio.shared.lib.photos.Photos;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    /**
     * Base URL of the local backend; the image URLs in the served data start with it.
     */
    static final String SERVER = "http://127.0.0.1:8765";

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    static GlobalState state() {
        return (GlobalState) RuntimeEnvironment.getApplication();
    }

    @Test
    public void photosOpenAnAlbumGridThatOpensThePagerAtTheTappedPhoto() {
        // Two rows are awaited, one for each of the two album names.
        ListView albums = rows(start(Photos.class, null), R.id.news_newsitem_cont, 2);
        assertEquals(Arrays.asList("Opening day", "Faculty market"), texts(albums));
        // The first album's cover URL must be the one given to its row's NetworkImageView.
        assertEquals(SERVER + "/images/red.png", ((NetworkImageView) albums.getChildAt(0).findViewById(R.id.news_item_image)).getImageURL());
        tap(albums, 0);
        PhotoAlbum album = follow(PhotoAlbum.class);
        GridView grid = album.findViewById(R.id.news_newsitem_cont);
        // The album grid must show its three photos in two columns.
        assertEquals(2, grid.getNumColumns());
        assertEquals(3, grid.getAdapter().getCount());
        // getView builds the third cell directly, and clicking it must open the pager; no layout
        // pass is needed.
        grid.getAdapter().getView(2, null, grid).performClick();
        Intent pager = nextStarted();
        assertEquals(ImageViewPager.class.getName(), pager.getComponent().getClassName());
        // current_photo carries the tapped index 2, and photo_urls lists the album's photos in
        // order, so entry 2 is the tapped photo.
        assertEquals(2, pager.getIntExtra("current_photo", -1));
        assertEquals(SERVER + "/images/blue.png", pager.getStringArrayExtra("photo_urls")[2]);
    }

    @Test
    public void newsItemViewShowsTitleTextAndImage() {
        // newBundle takes text before title, so the arguments are given in that order.
        NewsItemView view = start(NewsItemView.class, new Intent().putExtras(NewsItemView.newBundle("Text", "Title", SERVER + "/images/red.png")));
        assertEquals("Title", ((TextView) view.findViewById(R.id.news_item_view_title)).getText().toString());
        assertEquals("Text", ((TextView) view.findViewById(R.id.news_item_view_text)).getText().toString());
        assertEquals(SERVER + "/images/red.png", ((NetworkImageView) view.findViewById(R.id.news_item_view_image)).getImageURL());
    }

    @Test
    public void categoriesShowAnAdRowThenNamesAndLeadToTheItem() {
        // There are three rows: the ad row at position 0, then the two categories, which are the
        // only texts found.
        ListView list = rows(start(Categories.class, null), R.id.news_newsitem_cont, 3);
        assertTrue(list.getChildAt(0) instanceof AdsView);
        assertEquals(Arrays.asList("Practical matters", "Study"), texts(list));
        // Position 2 is the second category, Study, because position 0 holds the ad.
        tap(list, 2);
        ListView items = rows(follow(Category.class), R.id.news_newsitem_cont, 3);
        assertEquals(Arrays.asList("University library", "Student desk"), texts(items));
        // Position 2 in the category is again its second entry, Student desk, whose title and text
        // the opened item must show.
        tap(items, 2);
        NewsItemView item = follow(NewsItemView.class);
        assertEquals("Student desk", ((TextView) item.findViewById(R.id.news_item_view_title)).getText().toString());
        assertEquals("Questions about enrolment and tuition fees.", ((TextView) item.findViewById(R.id.news_item_view_text)).getText().toString());
    }

    @Test
    public void adsLoadTheirImagesAndTheShownAdOpensItsLink() {
        // AdsView needs an activity context, so a plain Activity is started for it.
        AdsView view = new AdsView(start(android.app.Activity.class, null));
        Ads ads = state().getAds(RuntimeEnvironment.getApplication());
        // adBitmaps grows as each of the two ad images arrives.
        await(() -> ads.adBitmaps.size() == 2);
        // Moves the main looper's clock on by three seconds so the view has time to put up an ad.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        await(() -> view.getDrawable() != null);
        Bitmap shown = ((android.graphics.drawable.BitmapDrawable) view.getDrawable()).getBitmap();
        view.performClick();
        Intent link = nextStarted();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // adsUrls maps each bitmap to its link, so the opened link must belong to the bitmap on
        // screen, whichever of the two it is.
        assertEquals(ads.adsUrls.get(shown), link.getDataString());
        assertTrue(Arrays.asList("https://bookshop.example/", "https://bikes.example/").contains(link.getDataString()));
    }

    /** Ad rotation threads that were not running before, found by an AdsView frame on their stack. */
    static Thread newRotation(Set<Thread> before) {
        // A thread matches when any frame's class name starts with AdsView's name, which also
        // covers its inner and anonymous classes.
        return Thread.getAllStackTraces().entrySet().stream().filter(entry -> !before.contains(entry.getKey()) && Arrays.stream(entry.getValue())
                .anyMatch(frame -> frame.getClassName().startsWith(AdsView.class.getName()))).map(Map.Entry::getKey).findFirst().orElse(null);
    }

    @Test
    public void closingAScreenEndsItsAdRotation() {
        // A snapshot of the threads already running, so that rotations from earlier tests are not
        // taken for this screen's.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        screen.get().setContentView(new AdsView(screen.get()));
        await(() -> newRotation(before) != null);
        Thread rotation = newRotation(before);
        screen.pause().stop().destroy();
        // Destroying the screen must end the thread; await fails after ten seconds if the thread
        // is still alive.
        await(() -> !rotation.isAlive());
    }

    @Test
    public void aListRowThatIsNoObjectStaysEmptyWhileTheOthersShow() throws JSONException {
        Categories categories = start(Categories.class, null);
        rows(categories, R.id.news_newsitem_cont, 3);
        ((RequestListActivity) categories).getContent(new JSONArray("[null, {\"name\": \"Sports\"}]"));
        ListView list = rows(categories, R.id.news_newsitem_cont, 3);
        assertEquals(Arrays.asList("Sports"), texts(list));
    }

    @Test
    public void getJSonArrayGivesTheCachedCopyAtOnceAndTheFreshOneLater() {
        AtomicReference<Object> fresh = new AtomicReference<>();
        // On the first call nothing is cached yet, so null is returned and only the callback
        // delivers the array.
        assertNull(state().getJSonArray("/faculteiten", state(), fresh::set));
        await(() -> fresh.get() != null);
        assertEquals("Science", ((JSONArray) fresh.get()).optJSONObject(0).optString("name"));
        fresh.set(null);
        // The second call returns the cached array of two at once and still calls back later with
        // a fresh copy.
        assertEquals(2, state().getJSonArray("/faculteiten", state(), fresh::set).length());
        await(() -> fresh.get() != null);
    }

    @Test
    public void postsGetsImagesAndCancelling() throws Exception {
        AtomicReference<Object> answer = new AtomicReference<>();
        // An empty parameter map is enough for /media, which answers with the album list.
        state().doPost(state(), new HashMap<>(), "/media", answer::set);
        await(() -> answer.get() != null);
        assertEquals("Opening day", ((JSONArray) answer.get()).getJSONObject(0).getString("name"));

        HashMap<String, String> form = new HashMap<>();
        form.put("app_id", "form-app");
        answer.set(null);
        // postForm answers with a raw string, so success is checked by the backend having
        // registered form-app as loper.
        state().postForm(state(), form, "/auth/login", (Response.Listener<String>) answer::set, error -> answer.set(error));
        await(() -> answer.get() != null);
        assertEquals("loper", Backend.start().apps.get("form-app"));

        answer.set(null);
        state().doGet(state(), new HashMap<>(), "/logincodes", (Response.Listener<JSONObject>) answer::set, error -> answer.set(error));
        await(() -> answer.get() != null);
        assertTrue(((JSONObject) answer.get()).has("leider"));

        answer.set(null);
        // One reference serves as both the success target and the error target; the type of what
        // arrives tells which listener ran.
        state().getImage(SERVER + "/images/red.png", state(), answer::set, answer::set);
        await(() -> answer.get() != null);
        assertTrue(answer.get() instanceof Bitmap);

        answer.set(null);
        // A missing image must reach the error listener with a VolleyError; the success listener
        // stores a String, which would fail the instanceof check.
        state().getImage(SERVER + "/images/none.png", state(), bitmap -> answer.set("image"), answer::set);
        await(() -> answer.get() != null);
        assertTrue(answer.get() instanceof com.android.volley.VolleyError);

        answer.set(null);
        state().getJSonArray("/media", state(), answer::set);
        // Cancelling right after queuing means the callback must not arrive, even after a second
        // of looper time.
        state().cancelAllRequests(state());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(answer.get());

        // Parsing and then formatting must give back the same text, so the format round-trips this
        // pattern.
        assertEquals("2030-08-19 10:00:00", GlobalState.getDateFormat(state()).format(GlobalState.getDateFormat(state()).parse("2030-08-19 10:00:00")));
    }

    @Test
    public void imageLoaderKeepsLoadedImagesOnDisk() {
        AtomicReference<Bitmap> loaded = new AtomicReference<>();
        com.android.volley.toolbox.ImageLoader loader = state().getImageLoader(state());
        loader.get(SERVER + "/images/green.png", new com.android.volley.toolbox.ImageLoader.ImageListener() {
            @Override
            public void onResponse(com.android.volley.toolbox.ImageLoader.ImageContainer response, boolean isImmediate) {
                loaded.set(response.getBitmap());
            }

            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
            }
        });
        await(() -> loaded.get() != null);
        // After one image has loaded, exactly one file must exist in the images cache folder.
        java.io.File[] files = new java.io.File(state().getCacheDir(), "images").listFiles();
        assertEquals(1, files.length);
        // A new DiskImageCache finds the image through its file; width and height 0 match the key
        // that the two-argument get used above.
        assertTrue(new nl.melverio.shared.lib.Global.DiskImageCache(state().getRequestQueue(state()), state())
                .isCached(SERVER + "/images/green.png", 0, 0));
    }
}
