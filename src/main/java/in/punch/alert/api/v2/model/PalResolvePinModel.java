/*
 * Wraps one PALResolvePin in oSetPALResolvePIN, which stays null until the setter is called.
 */
package in.punch.alert.api.v2.model;

public class PalResolvePinModel {

    private PALResolvePin oSetPALResolvePIN;

    public PALResolvePin getoSetPALResolvePIN() {
        return oSetPALResolvePIN;
}

    public void setoSetPALResolvePIN(PALResolvePin oSetPALResolvePIN) {
        this.oSetPALResolvePIN = oSetPALResolvePIN;
}
}
