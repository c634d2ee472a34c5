/*
 * Wraps one TipClearThankModel under the field oTipThanks, fixed at construction.
 */
package in.punch.alert.api.v3.models.request;

public class ThankTipBaseModel {

    private TipClearThankModel oTipThanks;

    public ThankTipBaseModel(TipClearThankModel tipClearThankModel) {
        this.oTipThanks = tipClearThankModel;
    }
}
