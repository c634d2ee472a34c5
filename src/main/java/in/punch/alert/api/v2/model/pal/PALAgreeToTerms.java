/*
 * Carries a PAL terms agreement: the user ID, the HowToUse, HowNotToUse and Pledge strings, a time
 * zone and an email address, each behind a plain getter and setter. Every value is a string stored
 * exactly as passed, with no checks, so empty or null values go through unchanged.
 */
package in.punch.alert.api.v2.model.pal;

public class PALAgreeToTerms {

    private String UserID;
    private String HowToUse;
    private String HowNotToUse;
    private String Pledge;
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
