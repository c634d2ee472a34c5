/*
 * Turns a raw reply into a success flag and, on failure, an error type chosen by which code the
 * text contains.
 */
package in.punch.alert.api.v3.models.response;

public class SendSmsVerifyCodeResponse {



    public enum ErrorType{
        PendingUserRequestNotFound,
        PhoneNumberAlreadyVerified,
        Unknown
    }

    public boolean success = false;
    public ErrorType errorType;

    public SendSmsVerifyCodeResponse(String response){
        // MSG01 is checked first, so a reply containing both MSG01 and ERR01 counts as success. On
        // success errorType stays null. A null reply throws NullPointerException.
        if (response.contains("MSG01"))
            success = true;
        else{
            success = false;
            // ERR01 is tested before ERR02, and text with neither gives Unknown.
            if (response.contains("ERR01"))
                errorType = ErrorType.PendingUserRequestNotFound;
            else if (response.contains("ERR02"))
                errorType = ErrorType.PhoneNumberAlreadyVerified;
            else
                errorType = ErrorType.Unknown;
        }
    }

}
