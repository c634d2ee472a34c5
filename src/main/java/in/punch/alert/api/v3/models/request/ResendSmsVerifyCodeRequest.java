/*
 * Builds a body whose nested oRecreateSMSVerifyCode object carries only an email address, which
 * the constructor fills after the field initializer creates the object.
 */
package in.punch.alert.api.v3.models.request;

public class ResendSmsVerifyCodeRequest {

    public ResendSmsVerifyCode oRecreateSMSVerifyCode = new ResendSmsVerifyCode();

    public static class ResendSmsVerifyCode {
        public String EmailAddress;
    }

    public ResendSmsVerifyCodeRequest(String emailAddress) {
        oRecreateSMSVerifyCode.EmailAddress = emailAddress;
    }
}
