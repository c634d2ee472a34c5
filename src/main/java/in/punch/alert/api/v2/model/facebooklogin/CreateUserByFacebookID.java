/*
 * Holds the details for creating a user from a Facebook ID: the app, contact fields, time zone,
 * and the same device and connection fields as the error report.
 */
package in.punch.alert.api.v2.model.facebooklogin;

public class CreateUserByFacebookID {

    public String AppID;
    public String FacebookID;
    public String FullName;
    public String EmailAddress;
    public String PhoneNumber;
    public String TZ;
    public String DeviceName;
    public String DeviceMake;
    public String DeviceModel;
    public String DeviceOSVersion;
    public String DeviceMAC;
    public String DeviceIPAddress;
    public String DeviceConnType;
    public String DeviceConnSSID;
    public String DeviceConnCarrier;

}
