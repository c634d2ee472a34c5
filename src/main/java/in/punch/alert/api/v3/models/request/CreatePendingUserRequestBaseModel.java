/*
 * Envelope nesting a pending user's details under oCreateUser, read and written through
 * getoCreateUser and setoCreateUser.
 */
package in.punch.alert.api.v3.models.request;

public class CreatePendingUserRequestBaseModel {

	public CreatePendingUserRequestModel getoCreateUser() {
		return oCreateUser;
	}

	public void setoCreateUser(CreatePendingUserRequestModel oCreateUser) {
		this.oCreateUser = oCreateUser;
	}

	private CreatePendingUserRequestModel oCreateUser;
}
