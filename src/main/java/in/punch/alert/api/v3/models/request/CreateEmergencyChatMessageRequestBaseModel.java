/*
 * Envelope nesting one emergency chat message under oCreateEmergencyChatMsg; it is set through a
 * setter and not read back in this class.
 */
package in.punch.alert.api.v3.models.request;

public class CreateEmergencyChatMessageRequestBaseModel {

    private CreateEmergencyChatMessageRequestModel oCreateEmergencyChatMsg;

    public void setoCreateEmergencyChatMsg(CreateEmergencyChatMessageRequestModel oCreateEmergencyChatMsg) {
        this.oCreateEmergencyChatMsg = oCreateEmergencyChatMsg;
    }
}
