/*
 * Holds username, password, context, device token and platform as strings for a login call.
 */
package in.punch.alert.api.v3.models.request;

public class LoginRequest {

    /**
     * The capitalised field names stay as written, and under Gson's default naming they are the
     * JSON keys.
     */
    private String Username;
    private String Password;
    /**
     * Context starts as "App" in every new instance; setContext replaces it, and passing null
     * leaves it null.
     */
    private String Context = "App";
    private String DeviceToken;
    private String Platform;

    public String getUsername() {
        return Username;
    }

    public void setUsername(String username) {
        Username = username;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public String getContext() {
        return Context;
    }

    public void setContext(String context) {
        Context = context;
    }

    public String getDeviceToken() {
        return DeviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        DeviceToken = deviceToken;
    }

    public String getPlatform() {
        return Platform;
    }

    public void setPlatform(String platform) {
        Platform = platform;
    }
}
