/*
 * Holds an email address, a PIN and a time zone as strings with getters and setters;
 * PalResolvePinModel wraps one instance.
 */
package in.punch.alert.api.v2.model;

public class PALResolvePin {

    private String EmailAddress;
    /**
     * The PIN is a string, so leading zeros are kept.
     */
    private String PIN;
    private String TZ;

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
