/*
 * Holds a phone number and a code, both set by the constructor; Code is protected rather than
 * private, so subclasses and this package can reach it.
 */
package in.punch.alert.api.v3.models.request;

public class VerifyNewNumberOTPRequestModel {
    private String Phone;
    protected String Code;

    public VerifyNewNumberOTPRequestModel(String phoneNumber,String code) {
        Phone = phoneNumber;
        Code = code;
    }
}
