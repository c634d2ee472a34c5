/*
 * Carries a time zone, email address and PIN through plain getters and setters. Values are stored
 * exactly as given, so a PIN kept as a string holds on to any leading zeros.
 */
package in.punch.alert.api.v2.model.pal;

public class PALResolvePin {

    private String TZ;
    private String EmailAddress;
    private String PIN;

    public String getEmailAddress() {
        return EmailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        EmailAddress = emailAddress;
    }

    public String getPIN() {
        return PIN;
    }

    public void setPIN(String PIN) {
        this.PIN = PIN;
    }

    public String getTZ() {
        return TZ;
    }

    public void setTZ(String TZ) {
        this.TZ = TZ;
    }
}
