/*
 * Carries a tip ID and user ID for marking a PAL tip cleared.
 */
package in.punch.alert.api.v2.model.pal;

public class PALTipCleared {

    public String TipID;
    public String UserID;
}
