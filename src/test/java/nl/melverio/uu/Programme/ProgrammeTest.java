/*
 * Robolectric tests of the programme list, the item screen with its blocks, and the block switches
 * that enrol on a block and withdraw from it on the local Backend server. The helper open starts
 * Programme, taps a row and follows into ProgrammeItemView. The helper preferences reads the app's
 * shared preferences, where the tests expect "appid" and an "event" key followed by the block id
 * for each reminder that is switched on.
 */
package nl.melverio.uu.Programme;

import static nl.melverio.Run.await;
import static nl.melverio.Run.follow;
import static nl.melverio.Run.nextStarted;
import static nl.melverio.Run.rows;
import static nl.melverio.Run.start;
import static nl.melverio.Run.tap;
import static nl.melverio.Run.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Switch;

import backend.Backend;

import com.android.volley.toolbox.NetworkImageView;

import nl.melverio.shared.lib.Global.GlobalState;
import nl.melverio.uu.Main;
import nl.melverio.uu.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ProgrammeTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    static ProgrammeItemView open(int position) {
        // Passes 3 as the expected row count, matching the three items the list test reads.
        ListView list = rows(start(Programme.class, null), R.id.news_newsitem_cont, 3);
        tap(list, position);
        return follow(ProgrammeItemView.class);
    }

    static SharedPreferences preferences() {
        GlobalState state = (GlobalState) RuntimeEnvironment.getApplication();
        return state.getSharedPreferences(state);
    }

    @Test
    public void programmeListsItemsAndShowsAnItemWithItsParsableBlocks() {
        ListView list = rows(start(Programme.class, null), R.id.news_newsitem_cont, 3);
        // Each row gives two texts, name then location, so three rows give six strings.
        assertEquals(Arrays.asList("Opening ceremony", "Academy Building", "Lunch on the lawn", "Botanic Gardens",
                "Faculty market", "Educatorium"), texts(list));
        tap(list, 1);
        ProgrammeItemView item = follow(ProgrammeItemView.class);
        // The expected texts start with the item's name and location and two further lines, then
        // give 12:30, a separator and 13:30 from its block.
        assertEquals(Arrays.asList("Lunch on the lawn", "Botanic Gardens", "Route", "Behind the science buildings.",
                "12:30", " - ", "13:30", "Lunch", ""), texts(item.findViewById(android.R.id.content)));
        assertEquals("http://127.0.0.1:8765/images/green.png", ((NetworkImageView) item.findViewById(R.id.programme_item_view_blocks_image)).getImageURL());
        assertEquals("Lunch on the lawn", item.getActionBar().getTitle());
    }

    @Test
    public void aBlockSwitchEnrolsAndWithdraws() {
        Main main = start(Main.class, null);
        // Backend answers 404 to enrolments from an app_id it has not registered, so the test
        // waits for Main's first-run registration before touching a switch.
        await(() -> preferences().contains("appid"));
        // Backend stores each enrolment as "app_id/block id"; 12 is the id of the second block of
        // the first item.
        String enrolment = preferences().getString("appid", "") + "/12";
        ProgrammeItemView item = open(0);
        ViewGroup blocks = item.findViewById(R.id.programme_item_view_blocks_cont);
        Switch campusTour = blocks.getChildAt(1).findViewById(R.id.programme_block_reminder_switch);
        campusTour.setChecked(true);
        // The test waits on the preference flag so that the server check runs after the request.
        await(() -> preferences().contains("event12"));
        // Backend.start returns the running server here, so this reads the same enrolments set the
        // request changed.
        assertTrue(Backend.start().enrolments.contains(enrolment));
        campusTour.setChecked(false);
        await(() -> !preferences().contains("event12"));
        assertFalse(Backend.start().enrolments.contains(enrolment));
    }

    @Test
    public void aRefusedEnrolmentTurnsTheSwitchBackAndToasts() {
        ProgrammeItemView item = open(2);
        Switch market = ((ViewGroup) item.findViewById(R.id.programme_item_view_blocks_cont)).getChildAt(0)
                .findViewById(R.id.programme_block_reminder_switch);
        // Backend refuses an enrolment with 404 when the app_id is not registered or the block id
        // is not in its programme data; the app must then uncheck the switch, toast "error" and
        // leave "event31" unset.
        market.setChecked(true);
        await(() -> !market.isChecked());
        assertEquals("error", ShadowToast.getTextOfLatestToast());
        assertFalse(preferences().contains("event31"));
    }

    @Test
    public void afterARotationEachBlockSwitchShowsItsOwnReminderAndSendsNothing() {
        // Marks block 11 as reminded before the item opens, without sending any request to the
        // server.
        preferences().edit().putBoolean("event11", true).apply();
        tap(rows(start(Programme.class, null), R.id.news_newsitem_cont, 3), 0);
        // recreate destroys and rebuilds the activity as a rotation does; each switch must then
        // show its own stored state, with block 11 on and block 12 off.
        ProgrammeItemView item = Robolectric.buildActivity(ProgrammeItemView.class, nextStarted()).setup().recreate().get();
        ViewGroup blocks = item.findViewById(R.id.programme_item_view_blocks_cont);
        assertTrue(((Switch) blocks.getChildAt(0).findViewById(R.id.programme_block_reminder_switch)).isChecked());
        assertFalse(((Switch) blocks.getChildAt(1).findViewById(R.id.programme_block_reminder_switch)).isChecked());
        // The test treats a shown dialog as the sign that a request went out.
        assertNull("a request was sent", ShadowDialog.getLatestDialog());
    }
}
