/*
 * Carries the responder, emergency ID and time zone for accepting or ignoring a help request.
 */
package in.punch.alert.api.v2.model.pal;

public class  PALHelpRequestAcceptIgnore {

    public String ResponderID;
    public String PALEmergencyID;
    public String TZ;
}
