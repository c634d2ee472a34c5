/*
 * Holds the integer Verified result. When parsed by field name, an absent key leaves it at 0.
 */
package in.punch.alert.api.v3.models.response;

public class VerifySmsCodeResponse {

    private int Verified;

    public int getVerified() {
        return Verified;
    }

    public void setVerified(int verified) {
        Verified = verified;
    }
}
