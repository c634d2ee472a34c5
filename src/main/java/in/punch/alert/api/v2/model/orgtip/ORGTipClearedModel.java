/*
 * Wraps one ORGTipCleared under the field oOrgTipCleared, which stays null until the setter is
 * called.
 */
package in.punch.alert.api.v2.model.orgtip;

public class ORGTipClearedModel {

    private ORGTipCleared oOrgTipCleared;

    public ORGTipCleared getoOrgTipCleared() {
        return oOrgTipCleared;
    }

    public void setoOrgTipCleared(ORGTipCleared oOrgTipCleared) {
        this.oOrgTipCleared = oOrgTipCleared;
    }
}
