/*
 * Robolectric tests of the information screens, the faculty list, news items and the photo pager,
 * run against the local Backend server. Lists are read with Run.rows and Run.texts and tapped with
 * Run.tap, and Run.follow picks up the activity each tap opens. This lets one test walk from
 * Information through InformationSub and InformationSubSub down to a UUNewsItemView. Two tests
 * stop the server to check offline behaviour and restart it in finally, because @BeforeClass runs
 * only once per class and later tests need a server.
 */
package nl.melverio.uu;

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

import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import com.android.volley.toolbox.NetworkImageView;

import nl.melverio.shared.lib.NewsItemView;
import nl.melverio.shared.lib.Photo.ImageViewPager;
import nl.melverio.uu.Information.Information;
import nl.melverio.uu.Information.InformationSub;
import nl.melverio.uu.Information.InformationSubSub;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class InformationTest {
    /**
     * This matches Backend's host and PORT; Backend replaces $SERVER in its data files with the
     * same address, so image URLs in the data come out as SERVER plus the path.
     */
    static final String SERVER = "http://127.0.0.1:8765";

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    /**
     * The generic findViewById returns the result as a TextView; if the view with that id is of
     * another type, this fails with ClassCastException.
     */
    static TextView text(android.app.Activity activity, int id) {
        return activity.findViewById(id);
    }

    @Test
    public void informationLeadsThroughSubcategoriesToAnItem() {
        // Every list in this test expects two rows before its texts are compared.
        ListView list = rows(start(Information.class, null), R.id.news_newsitem_cont, 2);
        assertEquals(Arrays.asList("Practical matters", "Study"), texts(list));
        tap(list, 0);
        InformationSub sub = follow(InformationSub.class);
        list = rows(sub, R.id.news_newsitem_cont, 2);
        assertEquals(Arrays.asList("Housing", "Transport"), texts(list));
        // Choosing "Practical matters" opens its subcategories and also sets that name as the
        // action-bar title.
        assertEquals("Practical matters", sub.getActionBar().getTitle());
        tap(list, 1);
        InformationSubSub subSub = follow(InformationSubSub.class);
        list = rows(subSub, R.id.news_newsitem_cont, 2);
        assertEquals(Arrays.asList("Bikes", "Buses"), texts(list));
        tap(list, 0);
        UUNewsItemView item = follow(UUNewsItemView.class);
        assertEquals("Bikes", text(item, R.id.news_item_view_title).getText().toString());
        assertEquals("Most students cycle; a second-hand bike is cheap.", text(item, R.id.news_item_view_text).getText().toString());
        // The item's image is a NetworkImageView, so the test checks the URL it was given rather
        // than loaded pixels.
        assertEquals(SERVER + "/images/orange.png", ((NetworkImageView) item.findViewById(R.id.news_item_view_image)).getImageURL());
    }

    @Test
    public void facultiesShowNamesAndImagesAndOpenTheFaculty() {
        Faculties faculties = start(Faculties.class, null);
        ListView list = rows(faculties, R.id.news_newsitem_cont, 2);
        assertEquals(Arrays.asList("Science", "Humanities"), texts(list));
        // Row 1 is Humanities, whose image URL points at red.png on this server.
        assertEquals(SERVER + "/images/red.png", ((NetworkImageView) list.getChildAt(1).findViewById(R.id.news_item_image)).getImageURL());
        tap(list, 1);
        UUNewsItemView item = follow(UUNewsItemView.class);
        assertEquals("Humanities", text(item, R.id.news_item_view_title).getText().toString());
        assertEquals("Languages, history, art, philosophy and religion.", text(item, R.id.news_item_view_text).getText().toString());
    }

    @Test
    public void newsItemImageOpensThePagerAndAnItemWithoutImageCloses() {
        // newBundle takes the text, then the title, then the image URL; the pager that the image
        // click starts must carry the title as its caption.
        Intent intent = new Intent().putExtras(NewsItemView.newBundle("Text", "Title", SERVER + "/images/red.png"));
        UUNewsItemView item = start(UUNewsItemView.class, intent);
        item.findViewById(R.id.news_item_view_image).performClick();
        Intent pager = nextStarted();
        assertEquals(ImageViewPager.class.getName(), pager.getComponent().getClassName());
        // The single image URL reaches the pager as a one-element array under photo_urls.
        assertArrayEquals(new String[]{SERVER + "/images/red.png"}, pager.getStringArrayExtra("photo_urls"));
        assertEquals("Title", pager.getStringExtra("photo_text"));

        Intent noImage = new Intent().putExtra("title", "Title").putExtra("text", "Text");
        // Without an image URL extra, the news item activity is already finishing right after it
        // starts.
        assertTrue(start(UUNewsItemView.class, noImage).isFinishing());
    }

    @Test
    public void pagerStartsAtTheGivenPhotoAndSavesItIntoPictures() {
        String[] urls = {SERVER + "/images/red.png", SERVER + "/images/green.png"};
        // current_photo 1 makes the pager open on the second of the two URLs.
        Intent intent = new Intent().putExtra("photo_urls", urls).putExtra("current_photo", 1).putExtra("photo_text", "Caption");
        ImageViewPager activity = start(ImageViewPager.class, intent);
        ViewPager pager = (ViewPager) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(2, pager.getAdapter().getCount());
        // instantiateItem builds the page for position 1 directly, so its caption and image can be
        // checked without swiping.
        nl.melverio.shared.lib.Photo.ImageView page = (nl.melverio.shared.lib.Photo.ImageView) pager.getAdapter().instantiateItem(pager, 1);
        assertEquals("Caption", ((TextView) page.findViewById(R.id.image_viewer_text)).getText().toString());
        android.widget.ImageView image = page.findViewById(R.id.image_viewer_image);
        // Saving needs a loaded image, so the test waits until green.png has arrived from the
        // server.
        await(() -> image.getDrawable() != null);

        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        int before = pictures.exists() ? pictures.list().length : 0;
        page.findViewById(R.id.image_viewer_save).performClick();
        // Unlike the count before the click, this count calls list() without a guard, so the
        // Pictures directory must exist after the save and hold exactly one more file.
        assertEquals(before + 1, pictures.list().length);
        assertEquals("Photo saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withTheServerStoppedAPageReadBeforeShowsItsCachedCopy() {
        // This first visit, made while the server is up, lets the app cache the faculty page.
        rows(start(Faculties.class, null), R.id.news_newsitem_cont, 2);
        // stop closes the server at once and clears the running instance, so the next
        // Backend.start creates a new server with empty apps and enrolments.
        Backend.stop();
        try {
            // With nothing listening, these rows can only come from the copy read before.
            ListView list = rows(start(Faculties.class, null), R.id.news_newsitem_cont, 2);
            assertEquals(Arrays.asList("Science", "Humanities"), texts(list));
        } finally {
            Backend.start();
        }
    }

    @Test
    public void aPageThatCannotBeLoadedToastsSo() {
        Backend.stop();
        try {
            // No toast exists yet, so the toast checked after start must come from this Faculties
            // screen.
            assertNull(ShadowToast.getTextOfLatestToast());
            start(Faculties.class, null);
            assertEquals("This page has not been loaded yet", ShadowToast.getTextOfLatestToast());
        } finally {
            Backend.start();
        }
    }
}
