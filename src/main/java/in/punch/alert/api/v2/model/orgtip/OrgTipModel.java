/*
 * Wraps one OrgTip under the field oOrgTip, although its accessors are named getoCompanytip and
 * setoCompanytip.
 */
package in.punch.alert.api.v2.model.orgtip;

public class OrgTipModel {

    private OrgTip oOrgTip;

    public OrgTip getoCompanytip() {
        return oOrgTip;
    }

    public void setoCompanytip(OrgTip oOrgTip) {
        this.oOrgTip = oOrgTip;
    }
}
