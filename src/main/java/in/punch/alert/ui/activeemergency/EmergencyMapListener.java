/*
 * Callbacks for emergency map actions; EmergencyInfoWindowAdapter calls onUserSelected and
 * onDirectionsRequested from info-window taps.
 */
package in.punch.alert.ui.activeemergency;

import in.punch.alert.api.v2.model.responder.EmergencyUserCheckin;

public interface EmergencyMapListener {

    void onUserCheckin(EmergencyUserCheckin checkin);
    void onUserSelected(String userId, String name, String role);
    void onDirectionsRequested(com.google.android.gms.maps.model.Marker marker);

}
