/*
 * Password change request carrying the old password, the new password and the device ID as plain
 * strings, each null until its setter runs.
 */
package in.punch.alert.api.v3.models.request;

public class ChangePasswordRequestModel {

	private String OldPwd;
	private String NewPwd;
	private String DeviceID;

	public String getOldPwd() {
		return OldPwd;
	}

	public void setOldPwd( String oldPwd ) {
		OldPwd = oldPwd;
	}

	public String getNewPwd() {
		return NewPwd;
	}

	public void setNewPwd( String newPwd ) {
		NewPwd = newPwd;
	}

	public String getDeviceID() {
		return DeviceID;
	}

	public void setDeviceID( String deviceID ) {
		DeviceID = deviceID;
	}
}
