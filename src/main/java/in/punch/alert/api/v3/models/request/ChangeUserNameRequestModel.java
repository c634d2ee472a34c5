/*
 * Carries a name change as four strings that Gson writes under FirstName, LastName, FacebookID and
 * UserImage. It has setters only, so a caller fills it and hands it on to the request.
 */
package in.punch.alert.api.v3.models.request;

import com.google.gson.annotations.SerializedName;

/**
 * The user's new name, with the Facebook id and image the account already has.
 */
public class ChangeUserNameRequestModel {

    @SerializedName("FirstName")
    private String firstName;
    @SerializedName("LastName")
    private String lastName;
    /**
     * Set these two from the account as it stands; any left unset stay null.
     */
    @SerializedName("FacebookID")
    private String facebookID;
    @SerializedName("UserImage")
    private String userImage;

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setFacebookID(String facebookID) {
        this.facebookID = facebookID;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }
}
