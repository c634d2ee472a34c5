package in.punch.alert.ui.login;

/**
 * What the log-in steps collect, shared by the phone, email and password screens: the login type,
 * the email or the country code and number, and the password.
 */
public class LoginModel {

    public enum LoginType {
        EMAIL, PHONENO
    }

    private static LoginModel instance;

    private LoginType loginType = LoginType.PHONENO;
    private String email;
    private String countryCode;
    private String phoneNumber;
    private String password;

    public static LoginModel getInstance() {
        if (instance == null) {
            instance = new LoginModel();
        }
        return instance;
    }

    /**
     * The name the account is known by: the email, or the country code and number joined with no
     * separator, e.g. "1" and "5125550100" give "15125550100".
     */
    public String getUsername() {
        return loginType == LoginType.EMAIL ? email : countryCode + phoneNumber;
    }

    /**
     * Forgets everything collected, once a log in completes.
     */
    public void clear() {
        instance = null;
    }

    public LoginType getLoginType() {
        return loginType;
    }

    public void setLoginType(LoginType loginType) {
        this.loginType = loginType;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
