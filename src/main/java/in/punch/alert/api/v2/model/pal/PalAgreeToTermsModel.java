/*
 * Wraps a single PALAgreeToTerms under the oPALAgreeToTerms field, exposed through a plain getter
 * and setter.
 */
package in.punch.alert.api.v2.model.pal;

public class PalAgreeToTermsModel {

    private PALAgreeToTerms oPALAgreeToTerms;

    public PALAgreeToTerms getoPALAgreeToTerms() {
        return oPALAgreeToTerms;
    }

    public void setoPALAgreeToTerms(PALAgreeToTerms oPALAgreeToTerms) {
        this.oPALAgreeToTerms = oPALAgreeToTerms;
    }
}
