package nl.melverio.uu;

import static nl.melverio.Run.await;
import static nl.melverio.Run.follow;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import backend.Backend;

import nl.melverio.Run;
import nl.melverio.shared.lib.Global.GlobalState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The start command of the README: starts the backend stand-in and the launcher under Robolectric,
 * the app's host here, goes through the splash into the main menu and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Backend.start();
        Robolectric.buildActivity(UULanding.class).setup();
        System.out.println("Splash shown; after 500 ms:");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Main main = follow(Main.class);
        GlobalState state = (GlobalState) main.getApplication();
        TextView next = main.findViewById(R.id.menu_programma_next_event_name_1);
        await(() -> next.getText().length() > 0 && state.getSharedPreferences(main).contains("appid"));
        System.out.println("Main menu (" + main.getString(R.string.app_name) + "):");
        for (String text : Run.texts(main.findViewById(android.R.id.content))) {
            if (!text.isEmpty()) {
                System.out.println("  " + text);
            }
        }
        System.out.println("Registered with the backend as app " + state.getSharedPreferences(main).getString("appid", null));
        Backend.stop();
    }
}
