/*
 * Callback contract for a refresh request and for an array of loaded emergency stream entries.
 */
package in.punch.alert.ui.activeemergency.responder;

import in.punch.alert.api.v2.model.emergency.EmergencyStreamEntry;

public interface EmergencyStreamListener {

    void onRefresh();

    void onEntriesLoaded(EmergencyStreamEntry[] responseObject);
}
