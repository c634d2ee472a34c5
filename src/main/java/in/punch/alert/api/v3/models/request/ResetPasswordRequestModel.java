/*
 * Stores the given email address in the field Variable, with no getter or setter.
 */
package in.punch.alert.api.v3.models.request;

public class ResetPasswordRequestModel {

    private String Variable;

    public ResetPasswordRequestModel(String emailAddress) {
        Variable = emailAddress;
    }
}
