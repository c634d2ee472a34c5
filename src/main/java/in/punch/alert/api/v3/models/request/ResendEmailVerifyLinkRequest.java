/*
 * Builds a body with one nested object that holds the email address and a preset AppID. The field
 * initializer creates that object before the constructor fills it, so the assignment never meets
 * null.
 */
package in.punch.alert.api.v3.models.request;

public class ResendEmailVerifyLinkRequest {

    public ResendEmailVerifyLink oResendEmailVerifyLink = new ResendEmailVerifyLink();

    public static class ResendEmailVerifyLink {
        public String EmailAddress;
        public String AppID = "PunchAlert";
    }

    public ResendEmailVerifyLinkRequest(String emailAddress) {
        oResendEmailVerifyLink.EmailAddress = emailAddress;
    }
}
