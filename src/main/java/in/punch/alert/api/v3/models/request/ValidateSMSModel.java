/*
 * Wraps one ValidateSMS under the field oValidateSMSVerifyCode, with a getter and a setter.
 */
package in.punch.alert.api.v3.models.request;

public class ValidateSMSModel {
    private ValidateSMS oValidateSMSVerifyCode;

    public ValidateSMS getoValidateSMSVerifyCode() {
        return oValidateSMSVerifyCode;
    }

    public void setoValidateSMSVerifyCode(ValidateSMS oValidateSMSVerifyCode) {
        this.oValidateSMSVerifyCode = oValidateSMSVerifyCode;
    }
}
