/*
 * Wraps an email address in a nested holder that is created with the instance and filled by the
 * constructor.
 */
package in.punch.alert.api.v2.model.signup;

public class SendSmsVerifyCodeRequest {
    public SendSmsVerifyCode oSendSMSVerifyCode = new SendSmsVerifyCode();

    public SendSmsVerifyCodeRequest(String emailAddress){
        oSendSMSVerifyCode.EmailAddress = emailAddress;
    }

    public static class SendSmsVerifyCode{
        public String EmailAddress;
    }
}
