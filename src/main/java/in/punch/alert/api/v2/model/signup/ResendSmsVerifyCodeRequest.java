/*
 * Wraps an email address in a nested holder created with the instance and filled by the
 * constructor.
 */
package in.punch.alert.api.v2.model.signup;

public class ResendSmsVerifyCodeRequest {
    public ResendSmsVerifyCode oResendSMSVerifyCode = new ResendSmsVerifyCode();

    public ResendSmsVerifyCodeRequest(String emailAddress){
        oResendSMSVerifyCode.EmailAddress = emailAddress;
    }

    public static class ResendSmsVerifyCode{
        public String EmailAddress;
    }
}
