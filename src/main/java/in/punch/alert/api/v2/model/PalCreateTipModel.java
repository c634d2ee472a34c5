/*
 * Wraps one PALTip in oPALtip, which stays null until set.
 */
package in.punch.alert.api.v2.model;

public class PalCreateTipModel {

    private PALTip oPALtip;

    public PALTip getoPALtip() {
        return oPALtip;
    }

    public void setoPALtip(PALTip oPALtip) {
        this.oPALtip = oPALtip;
    }
}
