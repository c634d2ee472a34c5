/*
 * Wraps a username and password inside oLogin, both set by the constructor; RequestBody is a
 * non-static inner class.
 */
package in.punch.alert.api.v2.model.session;

/*
 {
  "oLogin": {
    "Username": "Administrator",
    "Password": "<password>"
  }
}
 */

public class LoginRequest {
    public RequestBody oLogin;

    public LoginRequest(String userName, String password){
        oLogin = new RequestBody();
        oLogin.Username = userName;
        oLogin.Password = password;
    }

    public class RequestBody{
        public String Username;
        public String Password;
    }
}
