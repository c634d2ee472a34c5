/*
 * Holds an ID, UserID, Name and PhoneNumber as Strings with getters and setters. With no
 * annotations, any name-based mapping sees the capitalized field names as written.
 */
package in.punch.alert.api.v3.models.response;

public class EmergencyContactsResponseModel {

	private String ID;
	private String UserID;
	private String Name;
	private String PhoneNumber;

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getUserID() {
		return UserID;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getPhoneNumber() {
		return PhoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		PhoneNumber = phoneNumber;
	}
}
