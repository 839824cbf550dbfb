/*
 * Robolectric tests for the app's map screen against the local backend. They cover marker icons
 * and visibility per category, the category toggles, the info window and its large popup, and
 * opening the map from a programme item's route. open starts the map and waits until the four
 * markers from the server exist, keyed by their ids as strings.
 */
package nl.melverio.shared.lib.Map;

import static nl.melverio.Run.await;
import static nl.melverio.Run.follow;
import static nl.melverio.Run.nextStarted;
import static nl.melverio.Run.rows;
import static nl.melverio.Run.start;
import static nl.melverio.Run.tap;
import static nl.melverio.Run.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import backend.Backend;

import com.google.android.gms.maps.model.Marker;

import nl.melverio.uu.Programme.Programme;
import nl.melverio.uu.Programme.ProgrammeItemView;
import nl.melverio.uu.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MapTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    static Map open(Intent intent) {
        Map map = start(nl.melverio.uu.Map.class, intent);
        // Markers come from a network answer, so this wait must finish before any marker is looked
        // up.
        await(() -> map.markers.size() == 4);
        return map;
    }

    @Test
    public void markersGetTheirCategoryIconsAndTheCameraStartsOnTheCity() {
        Map map = open(null);
        // The camera's start position is checked to four decimals.
        assertEquals(52.0907, map.googleMap.getCameraPosition().target.latitude, 1e-4);
        assertEquals(5.1214, map.googleMap.getCameraPosition().target.longitude, 1e-4);
        int[] icons = {R.drawable.nav_main_uu_on, R.drawable.nav_main_horeca_on, R.drawable.nav_main_important_on};
        // Categories 1 to 3 map in order onto the three icons, so icons[category - 1] is the
        // expected one; markerCategories is indexed by the category number itself.
        for (int category = 1; category <= 3; category++) {
            Marker marker = map.markers.get(Integer.toString(category));
            assertEquals(icons[category - 1], marker.getIcon().resourceId);
            assertTrue(marker.isVisible());
            assertTrue(map.markerCategories[category].contains(marker));
        }
        Marker sponsor = map.markers.get("4");
        // Marker 4 starts hidden, and its icon is a bitmap that arrives later, hence the wait on
        // getIcon.
        assertFalse(sponsor.isVisible());
        await(() -> sponsor.getIcon() != null);
        assertNotNull(sponsor.getIcon().bitmap);
    }

    @Test
    public void togglesHideAndShowTheirCategory() {
        Map map = open(null);
        Marker horeca = map.markers.get("2");
        // kaart_info_toggle_2 toggles category 2, which holds marker 2; marker 1 must stay
        // visible.
        map.findViewById(R.id.kaart_info_toggle_2).performClick();
        assertFalse(horeca.isVisible());
        assertTrue(map.markers.get("1").isVisible());
        map.findViewById(R.id.kaart_info_toggle_2).performClick();
        assertTrue(horeca.isVisible());
    }

    @Test
    public void infoWindowShowsTheMarkerAndOpensThePopupThatAMapTapCloses() {
        Map map = open(null);
        Marker academy = map.markers.get("1");
        academy.showInfoWindow();
        View mapView = map.getFragmentManager().findFragmentById(R.id.kaart_fragment).getView();
        assertTrue(texts(mapView).containsAll(Arrays.asList("Academy Building", "The university's main building.")));
        // The marker's image is loaded separately, and markerImages must hold it before the popup
        // is opened.
        await(() -> map.markerImages.containsKey(academy));

        ((android.view.ViewGroup) mapView).getChildAt(0).performClick();
        assertFalse(academy.isInfoWindowShown());
        assertTrue(map.activePopUp.isShowing());
        View large = map.activePopUp.getContentView();
        assertTrue(texts(large).contains("https://www.university.example/academy"));
        // A click on the map view itself must close the popup.
        mapView.performClick();
        assertFalse(map.activePopUp.isShowing());
    }

    @Test
    public void aProgrammeItemsRouteShowsItsMarker() {
        // Position 2 is the programme item that is tapped; the nav button in its detail fires the
        // show_marker intent.
        tap(rows(start(Programme.class, null), R.id.news_newsitem_cont, 3), 2);
        follow(ProgrammeItemView.class).findViewById(R.id.programme_item_view_nav).performClick();
        Intent route = nextStarted();
        assertEquals("show_marker", route.getAction());
        Map map = open(route);
        // A short run of the looper lets the map move to the marker and open it after start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Marker educatorium = map.markers.get("3");
        assertTrue(educatorium.isInfoWindowShown());
        // The camera must centre exactly on the marker, compared with equals rather than a
        // tolerance.
        assertEquals(educatorium.getPosition(), map.googleMap.getCameraPosition().target);
    }
}
