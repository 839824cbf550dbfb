// Stand-in for the Google Maps client (stubs/, see README): not served as a jar, it needs the
// Play services app of a device.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
