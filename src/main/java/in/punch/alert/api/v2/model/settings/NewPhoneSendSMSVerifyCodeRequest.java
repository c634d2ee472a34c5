/*
 * Pairs a user ID with a phone number inside a nested holder created with the instance; the
 * constructor copies both arguments into it unchanged.
 */
package in.punch.alert.api.v2.model.settings;

public class NewPhoneSendSMSVerifyCodeRequest {
    public NewPhoneSendSMSVerifyCode oNewPhoneSendSMSVerifyCode = new NewPhoneSendSMSVerifyCode();

    public NewPhoneSendSMSVerifyCodeRequest(String userID, String phone){
        oNewPhoneSendSMSVerifyCode.UserID = userID;
        oNewPhoneSendSMSVerifyCode.PhoneNumber = phone;
    }

    public static class NewPhoneSendSMSVerifyCode{
        public String UserID;
        public String PhoneNumber;
    }
}
