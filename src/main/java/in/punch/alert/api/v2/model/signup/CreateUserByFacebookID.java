/*
 * Sign-up payload holding a Facebook ID, contact fields, AppID and TZ, added to whatever
 * BaseRequestWithDeviceInfo declares.
 */
package in.punch.alert.api.v2.model.signup;

import in.punch.alert.datamodels.BaseRequestWithDeviceInfo;

public class CreateUserByFacebookID extends BaseRequestWithDeviceInfo {
    public String EmailAddress;
    public String FullName;
    public String AppID;
    public String PhoneNumber;
    public String FacebookID;
    public String TZ;
}
