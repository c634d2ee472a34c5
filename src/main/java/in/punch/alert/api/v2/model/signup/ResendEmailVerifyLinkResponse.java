/*
 * Parses a raw result string: status is true when the text contains MSG01 anywhere.
 */
package in.punch.alert.api.v2.model.signup;

public class ResendEmailVerifyLinkResponse {
    public ResendEmailVerifyLinkResponse(String result) {
        status = result.contains("MSG01");
    }
    public boolean status;
}
