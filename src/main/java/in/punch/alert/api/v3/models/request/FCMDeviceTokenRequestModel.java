/*
 * Device token, platform and a register value, all kept as strings and each null until set.
 */
package in.punch.alert.api.v3.models.request;

public class FCMDeviceTokenRequestModel {

	private String DeviceToken; // FCM Device Token
	private String Platform;
	/**
	 * This field is reached only through getAddDeviceToken and setAddDeviceToken; serializers that
	 * read fields by reflection, such as Gson, see the name register rather than the accessor
	 * names.
	 */
	private String register;

	public String getDeviceToken() {
		return DeviceToken;
	}

	public void setDeviceToken(String deviceToken) {
		DeviceToken = deviceToken;
	}

	public String getPlatform() {
		return Platform;
	}

	public void setPlatform(String platform) {
		Platform = platform;
	}

	public String getAddDeviceToken() {
		return register;
	}

	public void setAddDeviceToken(String addDeviceToken) {
		this.register = addDeviceToken;
	}

}
