package in.punch.alert.ui.signup;

import in.punch.alert.datamodels.SignUpDetails;

/**
 * What the sign-up steps collect: the names, and in SignUpDetails (which clearing the session
 * drops too) the password, the email or phone number and the pending user's id.
 */
public class SignUpModel {

    private static SignUpModel instance;

    private String firstName;
    private String lastName;

    public static SignUpModel getInstance() {
        if (instance == null) {
            instance = new SignUpModel();
        }
        return instance;
    }

    private SignUpDetails details() {
        return SignUpDetails.getInstance();
    }

    /**
     * Forgets everything collected, once the account is signed in.
     */
    public void clear() {
        instance = null;
        SignUpDetails.clear();
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getPassword() {
        return details().password;
    }

    public void setPassword(String password) {
        details().password = password;
    }

    public String getEmailID() {
        return details().email;
    }

    public void setEmailID(String email) {
        details().email = email;
    }

    public String getPhoneNumber() {
        return details().phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        details().phoneNumber = phoneNumber;
    }

    public String getUserID() {
        return details().userID;
    }

    public void setUserID(String userID) {
        details().userID = userID;
    }
}
