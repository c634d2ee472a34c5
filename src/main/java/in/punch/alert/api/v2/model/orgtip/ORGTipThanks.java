/*
 * Carries the tip ID and user ID for thanking an organisation tip, through plain getters and
 * setters.
 */
package in.punch.alert.api.v2.model.orgtip;

public class ORGTipThanks {

    private String TipID;
    private String UserID;

    public String getTipID() {
        return TipID;
    }

    public void setTipID(String tipID) {
        TipID = tipID;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

}
