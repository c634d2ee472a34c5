/*
 * Builds a body whose nested oCreateSMSVerifyCode object holds a phone number and a user ID, both
 * set once by the constructor.
 */
package in.punch.alert.api.v3.models.request;

public class SendSmsVerifyCodeRequest {

    public SendSmsVerifyCode oCreateSMSVerifyCode = new SendSmsVerifyCode();

    public static class SendSmsVerifyCode {
        public String PhoneNumber;
        public String UserID;
    }

    public SendSmsVerifyCodeRequest(String phoneNumber, String userID) {

        oCreateSMSVerifyCode.PhoneNumber = phoneNumber;
        oCreateSMSVerifyCode.UserID = userID;
    }
}
