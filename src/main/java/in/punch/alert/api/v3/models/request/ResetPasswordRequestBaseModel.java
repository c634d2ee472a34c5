/*
 * Wraps one ResetPasswordRequestModel under the field oPasswordReset, with a getter and a setter.
 */
package in.punch.alert.api.v3.models.request;

public class ResetPasswordRequestBaseModel {
    private ResetPasswordRequestModel oPasswordReset;

    public ResetPasswordRequestModel getoPasswordReset() {
        return oPasswordReset;
    }

    public void setoPasswordReset(ResetPasswordRequestModel oPasswordReset) {
        this.oPasswordReset = oPasswordReset;
    }
}
