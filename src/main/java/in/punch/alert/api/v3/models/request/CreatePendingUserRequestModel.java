/*
 * A new pending user's full name and password, held as plain strings that each stay null until
 * their setter runs.
 */
package in.punch.alert.api.v3.models.request;

public class CreatePendingUserRequestModel {

	private String FullName;
	private String Password;

	public String getFullName() {
		return FullName;
	}

	public void setFullName(String fullName) {
		FullName = fullName;
	}

	public String getPassword() {
		return Password;
	}

	public void setPassword(String password) {
		Password = password;
	}
}
