/*
 * Collects a user's acceptance of terms as strings: the user ID, the two usage acknowledgements,
 * the pledge, the time zone and the email, each with a getter and setter. PalAgreeToTermsModel
 * wraps one instance.
 */
package in.punch.alert.api.v2.model;

public class PALAgreeToTerms {
    private String UserID;
    /**
     * HowToUse, HowNotToUse and Pledge are plain strings, so any acknowledgement value is stored
     * as given without validation.
     */
    private String HowToUse;
    private String HowNotToUse;
    private String Pledge;
    /**
     * The time zone is kept as text, and no format is checked here.
     */
    private String TZ;
    private String EmailAddress;

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public String getHowToUse() {
        return HowToUse;
    }

    public void setHowToUse(String howToUse) {
        HowToUse = howToUse;
    }

    public String getHowNotToUse() {
        return HowNotToUse;
    }

    public void setHowNotToUse(String howNotToUse) {
        HowNotToUse = howNotToUse;
    }

    public String getPledge() {
        return Pledge;
    }

    public void setPledge(String pledge) {
        Pledge = pledge;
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
