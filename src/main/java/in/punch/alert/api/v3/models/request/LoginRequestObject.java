/*
 * Wraps one LoginRequest under the field oLogin, which getoLogin reads back.
 */
package in.punch.alert.api.v3.models.request;

public class LoginRequestObject {
    private LoginRequest oLogin;

    public LoginRequest getoLogin() {
        return oLogin;
    }

    public void setoLogin(LoginRequest oLogin) {
        this.oLogin = oLogin;
    }
}
