/*
 * Wraps a login request under the field oLoginOkta; it has a setter and no getter.
 */
package in.punch.alert.api.v3.models.request;

public class LoginWithOktaRequestBody {

    private LoginWithOktaRequest oLoginOkta;

    public void setoLoginOkta(LoginWithOktaRequest oLoginOkta) {
        this.oLoginOkta = oLoginOkta;
    }
}
