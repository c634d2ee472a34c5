/*
 * Wraps one OPTInOut under oPALOptInOut, which can be set but not read here.
 */
package in.punch.alert.api.v2.model.pal;

public class OPTInOutModel {

    private OPTInOut oPALOptInOut;

    public void setoPALOptInOut(OPTInOut oPALOptInOut) {
        this.oPALOptInOut = oPALOptInOut;
    }
}
