/*
 * Holds a PIN change request as strings: user ID, old and new PIN, time zone and email, each with
 * a getter and setter. UpdatePinModel wraps one instance.
 */
package in.punch.alert.api.v2.model;

public class UpdatePin {
    private String UserID;
    /**
     * Both PINs are strings, so leading zeros survive and no length or digit check happens here.
     */
    private String OldPIN;
    private String NewPIN;
    private String TZ;
    private String EmailAddress;

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public String getOldPIN() {
        return OldPIN;
    }

    public void setOldPIN(String oldPIN) {
        OldPIN = oldPIN;
    }

    public String getNewPIN() {
        return NewPIN;
    }

    public void setNewPIN(String newPIN) {
        NewPIN = newPIN;
    }

    public String getTZ() {
        return TZ;
    }

    public void setTZ(String TZ) {
        this.TZ = TZ;
    }

    public String getEmailAddress() {
        return EmailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        EmailAddress = emailAddress;
    }
}
