/*
 * Robolectric tests for the login and settings screens, run against a local backend that is
 * started once per class. Login is driven by typing a code and tapping the button labelled Log in.
 * Results are read from the shared preferences handed out by the global state, and from the
 * backend's apps map, which records the role registered for each app id. AppSettings replaces the
 * move to the main screen with a flag that tests can await.
 */
package nl.melverio.shared.lib.Landing;

import static nl.melverio.Run.await;
import static nl.melverio.Run.nextStarted;
import static nl.melverio.Run.start;
import static nl.melverio.Run.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import backend.Backend;

import nl.melverio.shared.lib.Global.GlobalState;
import nl.melverio.shared.lib.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LandingTest {

    @BeforeClass
    public static void backend() {
        // Tests call Backend.start again later to read apps, relying on it to return the backend
        // started here.
        Backend.start();
    }

    /** Stands for an app's settings screen. */
    public static class AppSettings extends Settings {
        boolean wentOn;

        public AppSettings() {
            super(R.layout.settings);
        }

        @Override
        protected void gotoMain() {
            // Records that Settings moved on, instead of starting another activity, so tests can
            // wait for this flag.
            wentOn = true;
        }
    }

    static SharedPreferences preferences() {
        GlobalState state = (GlobalState) RuntimeEnvironment.getApplication();
        // These are the preferences that the assertions read the stored login, role and app id
        // from.
        return state.getSharedPreferences(state);
    }

    static Login login(String code) {
        // selectedUserType 2 is the role this login is for; the accepted-code test expects the
        // same 2 to be stored as the user type.
        Login login = start(Login.class, new Intent().putExtra("selectedUserType", 2));
        ((EditText) login.findViewById(R.id.login_login_code)).setText(code);
        // The button is found by its label, so if the text changes, withText returns null and this
        // line throws.
        withText(login.findViewById(android.R.id.content), "Log in").performClick();
        return login;
    }

    @Test
    public void anAcceptedCodeStoresTheLoginAndCloses() {
        Login login = login("CREW-2030");
        // Login finishes only after the server answers, so the main looper must be run until it
        // does.
        await(login::isFinishing);
        // A result code of 1 is what Login's caller receives on success.
        assertEquals(1, shadowOf(login).getResultCode());
        assertEquals("CREW-2030", preferences().getString("login_key", null));
        assertEquals(2, preferences().getInt(GlobalState.userType, 0));
        // The app id stored in preferences must be registered in the backend with the role crew.
        assertEquals("crew", Backend.start().apps.get(preferences().getString("appid", null)));
    }

    @Test
    public void anEmptyOrUnknownCodeIsRefused() {
        // An empty code is refused without a request, so the toast is checked at once with no
        // await.
        login("");
        assertEquals("Enter a code", ShadowToast.getTextOfLatestToast());
        Login login = login("GUIDE-2030");
        // An unknown code needs a round trip to the server, hence the wait for the toast.
        await(() -> "This code is incorrect".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertNull(preferences().getString("appid", null));
    }

    static int colour(AppSettings settings, int id) {
        return ((TextView) settings.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void settingsShowTheStoredRoleAndATappedRoleIsSelected() {
        // commit writes synchronously, so the stored type 2 is already present when the screen
        // starts, and crew must show as selected.
        preferences().edit().putInt(GlobalState.userType, 2).commit();
        AppSettings settings = start(AppSettings.class, null);
        int selected = settings.getResources().getColor(R.color.app_color);
        assertEquals(selected, colour(settings, R.id.login_crew));
        settings.findViewById(R.id.login_guide).performClick();
        assertEquals(selected, colour(settings, R.id.login_guide));
        assertEquals(settings.getResources().getColor(R.color.text_def), colour(settings, R.id.login_crew));
    }

    @Test
    public void afterLeavingTheGuideLoginTheHighlightedRoleIsTheOneSaveRegisters() {
        // The controller is kept so the screen can later go through pause, stop, restart and
        // resume, as it does on returning from the guide login.
        ActivityController<AppSettings> controller = Robolectric.buildActivity(AppSettings.class).setup();
        AppSettings settings = controller.get();
        settings.findViewById(R.id.login_crew).performClick();
        withText(settings.findViewById(android.R.id.content), "Guide login").performClick();
        controller.pause().stop().restart().resume();
        // After returning, participant is highlighted and crew is not, even though crew was tapped
        // before leaving; the Save that follows registers loper, matching the highlight.
        assertEquals(settings.getResources().getColor(R.color.app_color), colour(settings, R.id.login_participant));
        assertEquals(settings.getResources().getColor(R.color.text_def), colour(settings, R.id.login_crew));
        withText(settings.findViewById(android.R.id.content), "Save").performClick();
        await(() -> settings.wentOn);
        assertEquals("loper", Backend.start().apps.get(preferences().getString("appid", null)));
    }

    @Test
    public void saveRegistersParticipantOrGuideAndGoesOn() {
        AppSettings settings = start(AppSettings.class, null);
        withText(settings.findViewById(android.R.id.content), "Save").performClick();
        await(() -> settings.wentOn);
        String appId = preferences().getString("appid", null);
        assertEquals("loper", Backend.start().apps.get(appId));
        // The flag is reset so the second await waits for the second Save instead of passing at
        // once.
        settings.wentOn = false;
        settings.findViewById(R.id.login_guide).performClick();
        withText(settings.findViewById(android.R.id.content), "Save").performClick();
        await(() -> settings.wentOn);
        // The same app id is registered again, now as leider, and the user type stored for guide
        // is 1.
        assertEquals("leider", Backend.start().apps.get(appId));
        assertEquals(1, preferences().getInt(GlobalState.userType, 0));
    }

    @Test
    public void crewGoesOnWithoutRegisteringAndTheGuideLoginOpensLogin() {
        AppSettings settings = start(AppSettings.class, null);
        settings.findViewById(R.id.login_crew).performClick();
        withText(settings.findViewById(android.R.id.content), "Save").performClick();
        // There is no await because crew moves on without a request, so no appid is stored.
        assertTrue(settings.wentOn);
        assertFalse(preferences().contains("appid"));
        settings.findViewById(R.id.login_participant).performClick();
        withText(settings.findViewById(android.R.id.content), "Guide login").performClick();
        Intent login = nextStarted();
        assertEquals(Login.class.getName(), login.getComponent().getClassName());
        // The guide login opened from participant passes 1 as selectedUserType, the value the
        // guide role stores.
        assertEquals(1, login.getIntExtra("selectedUserType", 0));
    }
}
