/*
 * Envelope nesting password change credentials under oUserCreds, set only by the constructor.
 */
package in.punch.alert.api.v3.models.request;

public class ChangePasswordRequestBaseModel {

	public ChangePasswordRequestBaseModel(ChangePasswordRequestModel oUserCreds) {
		this.oUserCreds = oUserCreds;
	}

	private ChangePasswordRequestModel oUserCreds;


}
