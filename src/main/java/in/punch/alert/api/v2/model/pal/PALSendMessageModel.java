/*
 * Wraps one PALSendMessage under oSendPALMsg, assigned by setPalSendMessage.
 */
package in.punch.alert.api.v2.model.pal;

public class PALSendMessageModel {

    PALSendMessage oSendPALMsg;

    public void setPalSendMessage(PALSendMessage oSendPALMsg) {
        this.oSendPALMsg = oSendPALMsg;
    }
}
