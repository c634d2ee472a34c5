/*
 * Holds one Valid flag as a string, not a boolean.
 */
package in.punch.alert.api.v2.model;

public class VerificationCode {
    private String Valid;

    public String getValid() {
        return Valid;
    }

    public void setValid(String valid) {
        Valid = valid;
    }
}
