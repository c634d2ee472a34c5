/*
 * Holds one CreateUserByFacebookID, which can only be set here, since no getter is declared.
 */
package in.punch.alert.api.v2.model.signup;

public class CreateUserByFacebookIDModel {

    private CreateUserByFacebookID oCreateUserByFacebookID;

    public void setoCreateUserByFacebookID(CreateUserByFacebookID oCreateUserByFacebookID){
        this.oCreateUserByFacebookID = oCreateUserByFacebookID;
    }

}
