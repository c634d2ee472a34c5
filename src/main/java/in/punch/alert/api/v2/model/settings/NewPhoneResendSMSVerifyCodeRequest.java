/*
 * Wraps a user ID in a nested holder object that is created with the instance and filled by the
 * constructor.
 */
package in.punch.alert.api.v2.model.settings;

public class NewPhoneResendSMSVerifyCodeRequest {
    public NewPhoneResendSMSVerifyCode oNewPhoneResendSMSVerifyCode = new NewPhoneResendSMSVerifyCode();

    public NewPhoneResendSMSVerifyCodeRequest(String userID){
        oNewPhoneResendSMSVerifyCode.UserID = userID;
    }

    public static class NewPhoneResendSMSVerifyCode{
        public String UserID;
    }
}
