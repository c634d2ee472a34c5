/*
 * Carries a user's profile, contact preferences and feature flags as parsed by Gson, on top of
 * what CompanyMemberBase supplies. Each field is bound to the JSON key in its @SerializedName.
 * Java names may change freely, but annotation values must match the server's keys. Every value,
 * including on/off settings and the expiry date, stays a String, and the accessors pass values
 * through unchanged.
 */
package in.punch.alert.api.v3.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserInformationResponse extends CompanyMemberBase {

    @SerializedName(value = "UserID")
    @Expose
    private String userID;

    /**
     * Name, email, phone number and title are stored exactly as received. No trimming or format
     * check is applied here.
     */
    @SerializedName(value = "FullName")
    @Expose
    private String fullName;

    @SerializedName(value = "Email")
    @Expose
    private String email;

    @SerializedName(value = "PhoneNumber")
    @Expose
    private String phoneNumber;

    @SerializedName(value = "Title")
    @Expose
    private String title;

    /**
     * Reached through two accessor pairs, getpALPin/setpALPin and getPALPin/setPALPin. Both touch
     * this one field, so a write through either spelling is seen by the other.
     */
    @SerializedName(value = "PALPin")
    @Expose
    private String pALPin;

    /**
     * The four Comm fields hold per-channel settings as text. Any test of them must compare
     * strings and allow for null when a key is missing.
     */
    @SerializedName(value = "CommPushNotifications")
    @Expose
    private String commPushNotifications;

    @SerializedName(value = "CommSMS")
    @Expose
    private String commSMS;

    @SerializedName(value = "CommEmail")
    @Expose
    private String commEmail;

    @SerializedName(value = "CommPhoneCalls")
    @Expose
    private String commPhoneCalls;

    /**
     * The flag fields from here through DevMode are Strings as well. No default is applied, so an
     * absent key leaves null rather than a false value.
     */
    @SerializedName(value = "IsAN1")
    @Expose
    private String isAN1;

    @SerializedName(value = "SupervisionApprovalEnabled")
    @Expose
    private String supervisionApprovalEnabled;

    @SerializedName(value = "DepartmentApprovalEnabled")
    @Expose
    private String departmentApprovalEnabled;

    @SerializedName(value = "OrgTipsEnabled")
    @Expose
    private String orgTipsEnabled;

    @SerializedName(value = "DevMode")
    @Expose
    private String devMode;

    @SerializedName(value = "DeviceID")
    @Expose
    private String deviceID;

    @SerializedName(value = "FacebookID")
    @Expose
    private String facebookID;

    @SerializedName(value = "Img")
    @Expose
    private String img;

    @SerializedName(value = "Country")
    @Expose
    private String country;

    /**
     * Kept as raw text with no date parsing. Callers that need a Date must parse it themselves.
     */
    @SerializedName(value = "ExpiryDate911Plus")
    @Expose
    private String expiryDate911Plus;

    @SerializedName(value = "Is911PlusEnabled")
    @Expose
    private String is911PlusEnabled;

    /**
     * The field names here start with capitals, but Gson still uses the annotated keys. The
     * getters follow the field names, as getSIPExt and getSIPExtPwd, and the extension password is
     * held and returned in a plain String.
     */
    @SerializedName(value = "SIPExt")
    @Expose
    private String SIPExt;

    @SerializedName(value = "SIPExtPwd")
    @Expose
    private String SIPExtPwd;


    public String getExpiryDate911Plus() {
        return expiryDate911Plus;
    }

    public void setExpiryDate911Plus(String expiryDate911Plus) {
        this.expiryDate911Plus = expiryDate911Plus;
    }

    public String getIs911PlusEnabled() {
        return is911PlusEnabled;
    }

    public void setIs911PlusEnabled(String is911PlusEnabled) {
        this.is911PlusEnabled = is911PlusEnabled;
    }

    public String getSIPExt() {
        return SIPExt;
    }

    public void setSIPExt(String SIPExt) {
        this.SIPExt = SIPExt;
    }

    public String getSIPExtPwd() {
        return SIPExtPwd;
    }

    public void setSIPExtPwd(String SIPExtPwd) {
        this.SIPExtPwd = SIPExtPwd;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getpALPin() {
        return pALPin;
    }

    public void setpALPin(String pALPin) {
        this.pALPin = pALPin;
    }

    public String getCommPushNotifications() {
        return commPushNotifications;
    }

    public void setCommPushNotifications(String commPushNotifications) {
        this.commPushNotifications = commPushNotifications;
    }

    public String getCommSMS() {
        return commSMS;
    }

    public void setCommSMS(String commSMS) {
        this.commSMS = commSMS;
    }

    public String getCommEmail() {
        return commEmail;
    }

    public void setCommEmail(String commEmail) {
        this.commEmail = commEmail;
    }

    public String getCommPhoneCalls() {
        return commPhoneCalls;
    }

    public void setCommPhoneCalls(String commPhoneCalls) {
        this.commPhoneCalls = commPhoneCalls;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPALPin() {
        return pALPin;
    }

    public void setPALPin(String pALPin) {
        this.pALPin = pALPin;
    }

    public String getIsAN1() {
        return isAN1;
    }

    public void setIsAN1(String isAN1) {
        this.isAN1 = isAN1;
    }

    public String getSupervisionApprovalEnabled() {
        return supervisionApprovalEnabled;
    }

    public void setSupervisionApprovalEnabled(String supervisionApprovalEnabled) {
        this.supervisionApprovalEnabled = supervisionApprovalEnabled;
    }

    public String getDepartmentApprovalEnabled() {
        return departmentApprovalEnabled;
    }

    public void setDepartmentApprovalEnabled(String departmentApprovalEnabled) {
        this.departmentApprovalEnabled = departmentApprovalEnabled;
    }

    public String getOrgTipsEnabled() {
        return orgTipsEnabled;
    }

    public void setOrgTipsEnabled(String orgTipsEnabled) {
        this.orgTipsEnabled = orgTipsEnabled;
    }

    public String getDevMode() {
        return devMode;
    }

    public void setDevMode(String devMode) {
        this.devMode = devMode;
    }

    public String getFacebookID() {
        return facebookID;
    }

    public void setFacebookID(String facebookID) {
        this.facebookID = facebookID;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

}
