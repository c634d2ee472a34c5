/*
 * Wraps a system update message for one emergency inside oSystemUpdate.
 */
package in.punch.alert.api.v2.model.responder;

public class SendSystemUpdateRequest {

    /**
     * Initialized at declaration, so the object exists before the constructor body fills it.
     */
    public SendSystemUpdate oSystemUpdate = new SendSystemUpdate();

    public SendSystemUpdateRequest(String userId, String emergencyId, String msgText, boolean resolutionOnly){
        oSystemUpdate.UserID = userId;
        oSystemUpdate.EmergencyID = emergencyId;
        oSystemUpdate.MsgTxt = msgText;
        // resolutionOnly becomes "1" or "0".
        oSystemUpdate.ResOnly = resolutionOnly ? "1" : "0";
    }

    public class SendSystemUpdate {

        public String UserID;
        public String EmergencyID;
        public String MsgTxt;
        public String ResOnly;
    }
}
