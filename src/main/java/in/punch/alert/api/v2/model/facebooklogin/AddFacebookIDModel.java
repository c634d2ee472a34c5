/*
 * Wraps one AddFacebookID under the field oAddFacebookID, which stays null until the setter is
 * called.
 */
package in.punch.alert.api.v2.model.facebooklogin;

public class AddFacebookIDModel {

    AddFacebookID oAddFacebookID;

    public AddFacebookID getoAddFacebookID() {
        return oAddFacebookID;
    }

    public void setoAddFacebookID(AddFacebookID oAddFacebookID) {
        this.oAddFacebookID = oAddFacebookID;
    }
}
