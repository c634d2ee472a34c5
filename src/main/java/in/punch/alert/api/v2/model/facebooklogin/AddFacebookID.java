/*
 * Carries a user ID and the Facebook ID to link to that user.
 */
package in.punch.alert.api.v2.model.facebooklogin;

public class AddFacebookID {

    public String UserID;
    public String FacebookID;

}
