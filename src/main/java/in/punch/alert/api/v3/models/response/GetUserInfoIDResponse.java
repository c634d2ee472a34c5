/*
 * Adds UserID, FullName, Email, PhoneNumber, Title and FacebookID to CompanyMemberBase. The same
 * object can therefore also expand its inherited Orgs string into Company entries through
 * getCompanies.
 */
package in.punch.alert.api.v3.models.response;

public class GetUserInfoIDResponse extends CompanyMemberBase {

	/**
	 * Unlike the inherited orgs field, these fields have no annotations. Whether Gson fills them
	 * depends on its configuration, and any name-based mapping uses the capitalized names as
	 * written.
	 */
	private String UserID;
	private String FullName;
	private String Email;
	private String PhoneNumber;
	private String Title;
	private String FacebookID;

	public String getUserID() {
		return UserID;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}

	public String getFullName() {
		return FullName;
	}

	public void setFullName(String fullName) {
		FullName = fullName;
	}

	public String getEmail() {
		return Email;
	}

	public void setEmail(String email) {
		Email = email;
	}

	public String getPhoneNumber() {
		return PhoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		PhoneNumber = phoneNumber;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getFacebookID() {
		return FacebookID;
	}

	public void setFacebookID(String facebookID) {
		FacebookID = facebookID;
	}

}
