/*
 * Wraps one PALTipThanks under oPALTipThanks, set only through its setter.
 */
package in.punch.alert.api.v2.model.pal;

public class PALTipThanksModel {

    private PALTipThanks oPALTipThanks;

    public void setoPALTipThanks(PALTipThanks oPALTipThanks) {
        this.oPALTipThanks = oPALTipThanks;
    }
}
