/*
 * Wraps a user ID in a nested ResendEmailVerifyLink holder kept in the oResendVerifyLink field.
 */
package in.punch.alert.api.v2.model.signup;

public class ResendVerifyLink {
    public ResendEmailVerifyLink oResendVerifyLink = new ResendEmailVerifyLink();

    public ResendVerifyLink(String userID){
        oResendVerifyLink.UserID = userID;
    }

    public static class ResendEmailVerifyLink{
        public String UserID;
    }
}
