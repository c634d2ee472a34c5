/*
 * Wraps one PALTipCleared under oPALTipCleared, which stays null until set.
 */
package in.punch.alert.api.v2.model.pal;

public class PALTipClearedModel {

    private PALTipCleared oPALTipCleared;

    public void setoPALTipCleared(PALTipCleared oPALTipCleared) {
        this.oPALTipCleared = oPALTipCleared;
    }
}
