/*
 * Wraps one VerifyOTPRequestModel under the field oSMSVerifyCode, with a getter and a setter.
 */
package in.punch.alert.api.v3.models.request;

public class VerifyOTPRequestBaseModel {
    private VerifyOTPRequestModel oSMSVerifyCode;

    public VerifyOTPRequestModel getoSMSVerifyCode() {
        return oSMSVerifyCode;
    }

    public void setoSMSVerifyCode(VerifyOTPRequestModel oSMSVerifyCode) {
        this.oSMSVerifyCode = oSMSVerifyCode;
    }
}
