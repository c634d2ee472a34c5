/*
 * Wraps one UpdatePin in oUpdatePALResolvePIN, which stays null until the setter is called.
 */
package in.punch.alert.api.v2.model;

public class UpdatePinModel {

    private UpdatePin oUpdatePALResolvePIN;

    public UpdatePin getoUpdatePALResolvePIN() {
        return oUpdatePALResolvePIN;
}

    public void setoUpdatePALResolvePIN(UpdatePin oUpdatePALResolvePIN) {
        this.oUpdatePALResolvePIN = oUpdatePALResolvePIN;
}
}
