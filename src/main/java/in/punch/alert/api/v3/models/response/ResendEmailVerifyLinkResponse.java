/*
 * Sets status true when the raw reply contains MSG01 anywhere.
 */
package in.punch.alert.api.v3.models.response;

public class ResendEmailVerifyLinkResponse {
    public boolean status;

    public ResendEmailVerifyLinkResponse(String response) {
        status = response.contains("MSG01");
    }
}
