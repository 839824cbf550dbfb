/*
 * Adapts the shared map screen with its own layout and title, picks a marker drawable for
 * categories 1 to 3, and wires three toggle buttons to those entries of markerCategories.
 */
package nl.melverio.uu;

import android.os.Bundle;
import android.view.View;

public class Map extends nl.melverio.shared.lib.Map.Map
{

    public Map()
    {
        super( R.layout.map );
    }

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        getActionBar().setTitle("Map");
    }

    @Override
    protected int getMarkerIcon( int markerCat )
    {
        // Any category outside 1 to 3 returns -1 instead of a drawable id.
        int icon = -1;
        switch (markerCat)
        {
            case 1:
                icon = R.drawable.nav_main_uu_on;
                break;
            case 2:
                icon = R.drawable.nav_main_horeca_on;
                break;
            case 3:
                icon = R.drawable.nav_main_important_on;
                break;
        }
        return icon;
    }

    @Override
    public void onToggleClick(View v)
    {
        switch (v.getId())
        {
            // Toggle n uses markerCategories[n]; index 0 is never reached from these buttons.
            case R.id.kaart_info_toggle_1 : toggleMarkers( markerCategories[1] ); break;
            case R.id.kaart_info_toggle_2 : toggleMarkers( markerCategories[2] ); break;
            case R.id.kaart_info_toggle_3 : toggleMarkers( markerCategories[3] ); break;
        }
    }
}
