/*
 * Envelope nesting a ChangeUserNameRequestModel under oUpdateUser; the constructor sets it and
 * getoUpdateUser reads it back.
 */
package in.punch.alert.api.v3.models.request;

public class ChangeUserNameRequestBaseModel {

	private ChangeUserNameRequestModel oUpdateUser;

	public ChangeUserNameRequestModel getoUpdateUser() {
		return oUpdateUser;
	}

	public ChangeUserNameRequestBaseModel(ChangeUserNameRequestModel oUpdateUser) {
		this.oUpdateUser = oUpdateUser;
	}
}
