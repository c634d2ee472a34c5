/*
 * Wraps one PALCheckin under oPALCheckin, set only through its setter.
 */
package in.punch.alert.api.v2.model.pal;

public class PALCheckinModel {

    private PALCheckin oPALCheckin;

    public void setoPALCheckin(PALCheckin oPALCheckin) {
        this.oPALCheckin = oPALCheckin;
    }
}
