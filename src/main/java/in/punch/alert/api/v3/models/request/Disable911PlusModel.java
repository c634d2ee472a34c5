/*
 * Pairs a phone number with a SIP extension, both kept as plain strings that stay null until set
 * and are not checked.
 */
package in.punch.alert.api.v3.models.request;

public class Disable911PlusModel {

    private String PhoneNumber;
    private String SIPExt;

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        PhoneNumber = phoneNumber;
    }

    public String getSIPExt() {
        return SIPExt;
    }

    public void setSIPExt(String SIPExt) {
        this.SIPExt = SIPExt;
    }
}
