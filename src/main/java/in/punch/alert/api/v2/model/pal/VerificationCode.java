/*
 * Holds the Valid result as a raw string for callers to interpret.
 */
package in.punch.alert.api.v2.model.pal;

public class VerificationCode {

    private String Valid;

    public String getValid() {
        return Valid;
    }

    public void setValid(String valid) {
        Valid = valid;
    }
}
