/*
 * Sets success when the raw response text contains MSG01 anywhere, otherwise false.
 */
package in.punch.alert.api.v2.model.signup;

public class ResendSmsVerifyCodeResponse {
    public ResendSmsVerifyCodeResponse(String response) {
	       success = response.contains("MSG01");
    }
    
    public boolean success;
	}
