/*
 * Wraps one CreateUserByFacebookID in a single field that is null until set; the getter returns
 * the stored reference as it is.
 */
package in.punch.alert.api.v2.model.facebooklogin;

public class CreateUserByFacebookIDModel {

    CreateUserByFacebookID oCreateUserByFacebookID;

    public CreateUserByFacebookID getoCreateUserByFacebookID() {
        return oCreateUserByFacebookID;
    }

    public void setoCreateUserByFacebookID(CreateUserByFacebookID oCreateUserByFacebookID) {
        this.oCreateUserByFacebookID = oCreateUserByFacebookID;
    }
}
