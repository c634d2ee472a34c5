/*
 * Carries a message for a help request conversation, with its time zone.
 */
package in.punch.alert.api.v2.model.pal;

public class PALSendMessage {

    public String UserID;
    public String PALEmergencyID;
    public String Msg;
    public String ConvoID;
    public String TZ;
}
