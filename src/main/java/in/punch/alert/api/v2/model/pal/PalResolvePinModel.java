/*
 * Wraps a single PALResolvePin under the oSetPALResolvePIN field, exposed through a plain getter
 * and setter.
 */
package in.punch.alert.api.v2.model.pal;

public class PalResolvePinModel {


    private PALResolvePin oSetPALResolvePIN;

    public PALResolvePin getoSetPALResolvePIN() {
        return oSetPALResolvePIN;
    }

    public void setoSetPALResolvePIN(PALResolvePin oSetPALResolvePIN) {
        this.oSetPALResolvePIN = oSetPALResolvePIN;
    }
}
