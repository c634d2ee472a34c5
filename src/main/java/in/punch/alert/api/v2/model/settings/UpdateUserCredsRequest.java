/*
 * Bundles a user ID with an old and a new password in a nested holder whose AppID starts as
 * PunchAlert.
 */
package in.punch.alert.api.v2.model.settings;

public class UpdateUserCredsRequest {

    public UserCreds oUserCreds = new UserCreds();

    public UpdateUserCredsRequest(String userID, String oldPwd, String newPwd){
        oUserCreds.UserID = userID;
        oUserCreds.OldPwd = oldPwd;
        oUserCreds.NewPwd = newPwd;
    }

    /**
     * An inner class rather than a static one, so each instance needs an enclosing request, which
     * the field initializer supplies.
     */
    public class UserCreds{
        public String UserID;
        public String AppID = "PunchAlert";
        public String OldPwd;
        public String NewPwd;
    }

}
