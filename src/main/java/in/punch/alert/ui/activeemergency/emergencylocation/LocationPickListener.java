/*
 * Callback that receives the address and coordinates picked from a map info window.
 */
package in.punch.alert.ui.activeemergency.emergencylocation;

import com.google.android.gms.maps.model.LatLng;

public interface LocationPickListener {

    void onLocationPicked(String address, LatLng latLng);
}
