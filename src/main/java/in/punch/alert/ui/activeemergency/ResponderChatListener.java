/*
 * Callbacks for a responder chat screen: new, updated or removed entries, loaded or refreshed
 * message lists, per-message status changes, and a refresh request.
 */
package in.punch.alert.ui.activeemergency;

import in.punch.alert.api.v2.model.emergency.EmergencyStreamEntry;
import in.punch.alert.api.v3.models.response.ResponderChatMessagesResponse;

public interface ResponderChatListener{


    void onEntryAdded(EmergencyStreamEntry entry);
    void onChatMessagesLoaded(ResponderChatMessagesResponse response);
    void onChatMessagesRefreshed(ResponderChatMessagesResponse response);
    void onStatusChanged(String messageId, String status);
    void onEntryUpdated(EmergencyStreamEntry responderChatEntry);
    void onEntryRemoved(EmergencyStreamEntry entryInfo);
    void onRefresh2();
}
