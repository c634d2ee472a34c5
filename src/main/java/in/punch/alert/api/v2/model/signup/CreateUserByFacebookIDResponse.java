/*
 * Response carrying a single UserID string.
 */
package in.punch.alert.api.v2.model.signup;

public class CreateUserByFacebookIDResponse {

	public String UserID;
}
