/*
 * Carries an opt-in or opt-out request with location, device and join code.
 */
package in.punch.alert.api.v2.model.pal;

public class OPTInOut {

    public String UserID;
    public String Location;
    public String DeviceName;
    public String InOut;
    public String JoinCode;
    public String TZ;
}
