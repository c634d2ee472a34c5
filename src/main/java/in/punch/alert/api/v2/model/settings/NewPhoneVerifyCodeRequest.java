/*
 * Carries a user ID and a code inside a nested holder created with the instance, and the
 * constructor copies both values into it unchanged.
 */
package in.punch.alert.api.v2.model.settings;

public class NewPhoneVerifyCodeRequest {
    public NewPhoneVerifyCode oNewPhoneVerifyCode = new NewPhoneVerifyCode();

    public NewPhoneVerifyCodeRequest(String userID, String code){
        oNewPhoneVerifyCode.UserID = userID;
        oNewPhoneVerifyCode.Code = code;
    }

    public static class NewPhoneVerifyCode{
        public String UserID;
        public String Code;
    }
}
