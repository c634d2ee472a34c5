/*
 * Holds four notification setting strings, PN, SMS, Email and PhoneCall, each with a plain getter
 * and setter.
 */
package in.punch.alert.api.v3.models.request;

public class UpdateUserNotificationSettingsRequestModel {
    /**
     * Fields that are never set stay null; nothing here supplies defaults or checks the values.
     */
    private String PN;
    private String SMS;
    private String Email;


    private String PhoneCall;

    public String getPN() {
        return PN;
    }

    public void setPN(String PN) {
        this.PN = PN;
    }

    public String getSMS() {
        return SMS;
    }

    public void setSMS(String SMS) {
        this.SMS = SMS;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getPhoneCall() {
        return PhoneCall;
    }

    public void setPhoneCall(String phoneCall) {
        PhoneCall = phoneCall;
    }
}
