/*
 * Public string fields for a lockdown record; DeviceID starts with a fixed default.
 */
package in.punch.alert.api.v2.model;

public class LockDown {
    public String DeviceID = "999";
    public String EmergencyID;
    public String State;
    public String TempID;
    public String UserID;
}
