/*
 * Carries a tip ID and user ID for thanking a PAL tip.
 */
package in.punch.alert.api.v2.model.pal;

public class PALTipThanks {

    public String TipID;
    public String UserID;
}
