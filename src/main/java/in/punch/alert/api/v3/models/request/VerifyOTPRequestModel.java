/*
 * Holds a user ID, a phone number and a code as strings, each with a plain getter and setter and
 * no checks, so null or empty values pass through.
 */
package in.punch.alert.api.v3.models.request;

public class VerifyOTPRequestModel {

    private String UserID;
    private String Phone;
    private String Code;


    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }
}
