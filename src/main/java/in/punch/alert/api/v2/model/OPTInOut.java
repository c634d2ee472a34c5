/*
 * Public string fields for an opt-in or opt-out request.
 */
package in.punch.alert.api.v2.model;

public class OPTInOut
{
    public String DeviceName;
    public	String InOut;
    public String JoinCode;
    public String Location;
    public String TZ;
    public String UserID;
}
