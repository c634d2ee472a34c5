/*
 * Wraps one PALAgreeToTerms in oPALAgreeToTerms, which stays null until the setter is called.
 */
package in.punch.alert.api.v2.model;

public class PalAgreeToTermsModel {

    private PALAgreeToTerms oPALAgreeToTerms;

    public PALAgreeToTerms getoPALAgreeToTerms() {
        return oPALAgreeToTerms;
    }

    public void setoPALAgreeToTerms(PALAgreeToTerms oPALAgreeToTerms) {
        this.oPALAgreeToTerms = oPALAgreeToTerms;
    }
}
