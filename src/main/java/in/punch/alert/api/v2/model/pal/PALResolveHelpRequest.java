/*
 * Carries a help request resolution: the user, emergency, time zone and PIN.
 */
package in.punch.alert.api.v2.model.pal;

public class PALResolveHelpRequest {

    public String UserID;
    public String PALEmergencyID;
    public String TZ;
    public String ResolvePIN;
}
