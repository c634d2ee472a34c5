package in.punch.alert.api.v3.models.response;

import com.google.gson.annotations.SerializedName;

/**
 * Whether an email address or phone number belongs to a user, and that user's id.
 */
public class LoginUserExistenceResponse {

    @SerializedName("Status")
    private String status;
    @SerializedName("UserID")
    private String userID;

    public String getStatus() {
        return status;
    }

    public String getUserID() {
        return userID;
    }
}
