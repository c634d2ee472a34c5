/*
 * Holds one phone number, set by the constructor, with no accessors.
 */
package in.punch.alert.api.v3.models.request;

public class VerifyNewNumberRequestObject {
    private String PhoneNumber;

    public VerifyNewNumberRequestObject(String phoneNumber) {
        this.PhoneNumber = phoneNumber;
    }
}
