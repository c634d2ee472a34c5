package in.punch.alert.api.v3.models.request;

/**
 * An Okta sign-in, nested under oLoginOkta.
 */
public class LoginWithOktaRequest {
}
