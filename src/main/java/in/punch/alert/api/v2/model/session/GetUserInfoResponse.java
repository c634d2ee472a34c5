/*
 * User info response with text profile fields; company memberships come from the inherited
 * getCompanies.
 */
package in.punch.alert.api.v2.model.session;

public class GetUserInfoResponse extends CompanyMemberBase {

    public String UserID;
    public String FullName;
    public String PhoneNumber;
    public String Email;
    public String FacebookID;
    public String OrgTipsEnabled;
    public String Title;
}
