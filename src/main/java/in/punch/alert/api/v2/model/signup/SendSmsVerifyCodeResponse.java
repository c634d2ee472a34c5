/*
 * Classifies a raw response string by substring checks: MSG01 means success and leaves errorType
 * null; otherwise ERR01 or ERR02 picks a specific error, and any other text gives Unknown.
 */
package in.punch.alert.api.v2.model.signup;

public class SendSmsVerifyCodeResponse {
    public SendSmsVerifyCodeResponse(String response) {
        if(response.contains("MSG01")) {
            success = true;
        } else {
            success = false;
            // Checked in order, so text containing both ERR01 and ERR02 maps to
            // PendingUserRequestNotFound, and text with MSG01 counts as success whatever else it
            // holds.
            if(response.contains("ERR01")) {
                errorType = ErrorType.PendingUserRequestNotFound;
            } else if(response.contains("ERR02")) {
                errorType = ErrorType.PhoneNumberAlreadyVerified;
            } else {
                errorType = ErrorType.Unknown;
            }
        }
    }

    public boolean success = false;

    public ErrorType errorType;

    public enum ErrorType {
        PendingUserRequestNotFound,
        PhoneNumberAlreadyVerified,
        Unknown
    }
}
