/*
 * User details response that carries profile fields as text; the inherited getCompanies parses its
 * Companies string into Company objects.
 */
package in.punch.alert.api.v2.model.session;

import java.io.Serializable;

public class GetUserDetailsByEmailResponse extends CompanyMemberBase implements Serializable {
    private static final String TAG = "GetUserDetailsByEmail";
    public String UserID;
    public String FullName;
    public String Email;
    public String PhoneNumber;
    public String FacebookID;
    public String profileImageDataString;
    public String PALPin;
    public String OrgTipsEnabled;
    public String Title;
    public String IsAnnouncementAdmin;
}
