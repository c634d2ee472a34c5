/*
 * Holds a single public UserID string that callers read and write directly, with no accessors.
 */
package in.punch.alert.api.v3.models.response;

public class CreateUserByFacebookIDResponse {

	public String UserID;

}
