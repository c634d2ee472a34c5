package in.punch.alert.api.v3.models.response;

import com.google.gson.annotations.SerializedName;

/**
 * Result of a log in: whether it succeeded and, if so, the session token.
 */
public class LoginResponse {

    @SerializedName("Success")
    private boolean success;
    @SerializedName("Token")
    private String token;

    public boolean isSuccess() {
        return success;
    }

    public String getToken() {
        return token;
    }
}
