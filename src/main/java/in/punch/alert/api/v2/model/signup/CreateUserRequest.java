/*
 * Builds a sign-up request: the outer constructor creates a CreateUser whose fields are all final,
 * with AppID fixed to PunchAlert and TZ read from DeviceInfoUtil.
 */
package in.punch.alert.api.v2.model.signup;

import in.punch.alert.datamodels.BaseRequestWithDeviceInfo;
import in.punch.alert.util.DeviceInfoUtil;

public class CreateUserRequest {
	public CreateUser oCreateUser;

	public CreateUserRequest(String fullName, String emailAddress, String phone, String password){
		oCreateUser = new CreateUser(fullName, emailAddress, phone, password);
	}

	public static class CreateUser extends BaseRequestWithDeviceInfo {
		public final String FullName;
		public final String EmailAddress;
		public final String AppID;
		public final String PhoneNumber;
		public final String Password;
		public final String TZ;
		

		public CreateUser(String fullName, String emailAddress, String phone, String password){
			AppID = "PunchAlert";
			FullName = fullName;
			EmailAddress = emailAddress;
			PhoneNumber = phone;
			Password=password;
			// Read once here, so TZ reflects the device setting when the request was built, not
			// when it is later used.
			TZ = DeviceInfoUtil.getTimeZoneOffset();
		}

	}
}
