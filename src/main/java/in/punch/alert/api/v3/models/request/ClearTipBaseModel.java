/*
 * Envelope nesting one TipClearThankModel under oTipCleared, set only at construction.
 */
package in.punch.alert.api.v3.models.request;

public class ClearTipBaseModel {

    private TipClearThankModel oTipCleared;

    public ClearTipBaseModel(TipClearThankModel oTipCleared) {
        this.oTipCleared = oTipCleared;
    }
}
