/*
 * Wraps one ORGTipThanks; there is only a setter, so the value can be written but not read here.
 */
package in.punch.alert.api.v2.model.orgtip;

public class ORGTipThanksModel {

    private ORGTipThanks oOrgTipThanks;

    public void setoOrgTipThanks(ORGTipThanks oOrgTipThanks) {
        this.oOrgTipThanks = oOrgTipThanks;
    }
}
