/*
 * Robolectric tests of the uu app's launcher and main menu, run against the local Backend server.
 * They cover the splash and its timed hand-off to Main, and the first-run registration that stores
 * "appid" in shared preferences and records it on the server. They also cover the menu buttons,
 * the home item, the what's-next tile and the picture-map arrows. Within a test, state carries
 * between steps through GlobalState's preferences and the Backend instance's apps map.
 */
package nl.melverio.uu;

import static nl.melverio.Run.await;
import static nl.melverio.Run.follow;
import static nl.melverio.Run.nextStarted;
import static nl.melverio.Run.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import backend.Backend;

import nl.melverio.shared.lib.Global.GlobalState;
import nl.melverio.shared.lib.Push.MyInstanceIDListenerService;
import nl.melverio.uu.Information.Information;
import nl.melverio.uu.Programme.Programme;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @Test
    public void startShowsTheSplashThenTheMainMenu() {
        // setup takes the launcher through create, start and resume, so the splash is on screen
        // when the assertions begin.
        ActivityController<UULanding> landing = Robolectric.buildActivity(UULanding.class).setup();
        android.view.ViewGroup content = landing.get().findViewById(android.R.id.content);
        // The splash is the first child of the content frame: an ImageView created from
        // R.drawable.splash.
        android.widget.ImageView splash = (android.widget.ImageView) content.getChildAt(0);
        assertEquals(R.drawable.splash, shadowOf(splash.getDrawable()).getCreatedFromResId());
        assertFalse(landing.get().isFinishing());
        // Advances the main looper's clock by 500 ms and runs whatever was posted for that delay;
        // the launcher must not be finishing before this step and must be finishing after it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(landing.get().isFinishing());
        Main main = follow(Main.class);
        assertEquals("Information", ((TextView) main.findViewById(R.id.menu_information)).getText().toString());
    }

    @Test
    public void firstStartRegistersAndLaterStartsPostNothing() throws InterruptedException {
        // Returns the server that @BeforeClass already started, so its apps map is the one the
        // app's requests fill.
        Backend backend = Backend.start();
        Main main = start(Main.class, null);
        GlobalState state = (GlobalState) main.getApplication();
        await(() -> state.getSharedPreferences(main).contains("appid"));
        String appId = state.getSharedPreferences(main).getString("appid", null);
        // Backend records the role sent as rol, or "loper" when the form has none, keyed by the
        // app_id posted to /auth/login.
        assertEquals("loper", backend.apps.get(appId));
        // The stored app id must equal the instance-ID token.
        assertEquals(MyInstanceIDListenerService.getToken(main), appId);
        // With the id removed, a second login from the next Main would put it back, and the final
        // assertion would catch that.
        backend.apps.remove(appId);
        TextView next = start(Main.class, null).findViewById(R.id.menu_programma_next_event_name_1);
        // Filled tile text shows the second Main got its network answers; the 500 ms sleep then
        // gives any extra registration request time to reach the server thread.
        await(() -> next.getText().length() > 0);
        Thread.sleep(500);
        assertFalse(backend.apps.containsKey(appId));
    }

    @Test
    public void menuButtonsOpenTheirScreensAndHomeOpensTheSite() {
        Main main = start(Main.class, null);
        // Each pair holds a button id and the Activity class its click must start; Map is this
        // package's activity, not java.util.Map.
        Object[][] buttons = {{R.id.menu_information, Information.class}, {R.id.menu_faculties, Faculties.class},
                {R.id.menu_navigate, Map.class}, {R.id.menu_map, PictureMap.class}, {R.id.menu_programme, Programme.class}};
        for (Object[] button : buttons) {
            main.findViewById((Integer) button[0]).performClick();
            assertEquals(((Class<?>) button[1]).getName(), nextStarted().getComponent().getClassName());
        }
        // Home must open the university site through an ACTION_VIEW intent.
        shadowOf(main).clickMenuItem(android.R.id.home);
        Intent site = nextStarted();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://www.university.example/en", site.getDataString());
    }

    @Test
    public void whatsNextTileShowsTheFirstItemAndItsStart() {
        Main main = start(Main.class, null);
        TextView name = main.findViewById(R.id.menu_programma_next_event_name_1);
        await(() -> name.getText().length() > 0);
        assertEquals("Opening ceremony", name.getText().toString());
        assertEquals("10:00", ((TextView) main.findViewById(R.id.menu_programma_next_event_time_1)).getText().toString());
    }

    @Test
    public void pictureMapArrowsSwapTheMapAndTitle() {
        PictureMap map = start(PictureMap.class, null);
        View right = map.findViewById(R.id.picture_map_view_arrow_right);
        View left = map.findViewById(R.id.picture_map_view_arrow_left);
        android.widget.ImageView image = map.findViewById(R.id.picture_map_view_image_view);
        assertEquals(R.drawable.map, shadowOf(image.getDrawable()).getCreatedFromResId());
        // The right arrow switches from the Science Park map (R.drawable.map) to
        // R.drawable.map_stad and shows the left arrow; the left arrow switches back and shows the
        // right arrow again.
        right.performClick();
        assertEquals("City centre", map.getActionBar().getTitle());
        assertEquals(R.drawable.map_stad, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, left.getVisibility());
        left.performClick();
        assertEquals("Science Park", map.getActionBar().getTitle());
        assertEquals(R.drawable.map, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, right.getVisibility());
    }
}
