/*
 * Wraps one SendVerification under the field oCreateUserSend, with a getter and a setter.
 */
package in.punch.alert.api.v3.models.request;

public class SendVerificationBaseModel {

    private SendVerification oCreateUserSend;

    public SendVerification getoCreateUserSend() {
        return oCreateUserSend;
    }

    public void setoCreateUserSend(SendVerification oCreateUserSend) {
        this.oCreateUserSend = oCreateUserSend;
    }
}
