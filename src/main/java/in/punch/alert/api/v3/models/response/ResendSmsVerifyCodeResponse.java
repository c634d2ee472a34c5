/*
 * Sets success true when the raw reply contains MSG01 anywhere.
 */
package in.punch.alert.api.v3.models.response;

public class ResendSmsVerifyCodeResponse {
    public boolean success;

    public ResendSmsVerifyCodeResponse(String response) {
        this.success = response.contains("MSG01");
    }
}
