/*
 * Models one organization in the explore results as Gson reads it: identity, role, location,
 * follow status, feature flags and custom labels, plus three nested lists of PlansAndDoc, OrgList
 * and Geofence entries. Most values stay as strings, while a few getters turn a "1"-or-other
 * string into a boolean. The Parcel constructor and writeToParcel carry thirteen strings and then
 * the three typed lists in one fixed order. Each list is rebuilt through its element class's
 * CREATOR, so the two methods must be changed together.
 */
package in.punch.alert.api.v3.models.response.ExploreResultsResponse;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
@SuppressWarnings("unused")
public class OrganizationsAvailable implements Parcelable {

    //region Variables
    //=================================================================
    @SerializedName("OrgID")
    @Expose
    private String orgID;
    @SerializedName("OrgName")
    @Expose
    private String orgName;
    @SerializedName("OrgLogo")
    @Expose
    private String orgLogo;
    @SerializedName("NetworkType")
    @Expose
    private String networkType;
    @SerializedName("NetworkRole")
    @Expose
    private String networkRole;

    /**
     * Holds a raw "1"-or-other flag; the getter returns a boolean while the setter still takes a
     * string.
     */
    @SerializedName("InOrgGeofence")
    @Expose
    private String inOrgGeofence;
    @SerializedName("Distance")
    @Expose
    private String distance;
    @SerializedName("NetworkRoleName")
    @Expose
    private String networkRoleName;
    @SerializedName("FollowStatus")
    @Expose
    private String followStatus;
    @SerializedName("CityState")
    @Expose
    private String cityState;
    @SerializedName("PrimaryAddress")
    @Expose
    private String primaryAddress;
    @SerializedName("PublicEmergenciesEnabled")
    @Expose
    private String publicEmergenciesEnabled;
    @SerializedName("PublicTipsEnabled")
    @Expose
    private String publicTipsEnabled;
    /**
     * The nested lists start null and stay null when the key is absent from the JSON, so callers
     * must check before iterating.
     */
    @SerializedName("PlansAndDocs")
    @Expose
    private List<PlansAndDoc> plansAndDocs = null;
    @SerializedName("OrgLists")
    @Expose
    private List<OrgList> orgLists = null;
    @SerializedName("Geofences")
    @Expose
    private List<Geofence> geofences = null;

    @SerializedName("UL1Label")
    private String UL1Label;
    @SerializedName("UL2Label")
    private String UL2Label;
    @SerializedName("UL3Label")
    private String UL3Label;
    @SerializedName("UL4Label")
    private String UL4Label;
    @SerializedName("UL5Label")
    private String UL5Label;

    @SerializedName("IsPrivateTestOrg")
    private String isPrivateTestOrg;
    @SerializedName("IsPrivateTestOrgForEnterprise")
    private String isPrivateTestOrgForEnterprise;
    @SerializedName("IsAnnouncementAdmin")
    @Expose
    private String isAnnouncementAdmin = null;

    //=================================================================
    //endregion

    public String getUL1Label() {
        return UL1Label;
    }

    public void setUL1Label(String UL1Label) {
        this.UL1Label = UL1Label;
    }

    public String getUL2Label() {
        return UL2Label;
    }

    public void setUL2Label(String UL2Label) {
        this.UL2Label = UL2Label;
    }

    public String getUL3Label() {
        return UL3Label;
    }

    public void setUL3Label(String UL3Label) {
        this.UL3Label = UL3Label;
    }

    public String getUL4Label() {
        return UL4Label;
    }

    public void setUL4Label(String UL4Label) {
        this.UL4Label = UL4Label;
    }

    public String getUL5Label() {
        return UL5Label;
    }

    public void setUL5Label(String UL5Label) {
        this.UL5Label = UL5Label;
    }

    /**
     * Android looks up this public static field by name to unparcel the object, including inside
     * the typed list of ExploreResultBaseResponseObject.
     */
    public static final Creator<OrganizationsAvailable> CREATOR = new Creator<OrganizationsAvailable>() {
        @Override
        public OrganizationsAvailable createFromParcel(Parcel in) {
            return new OrganizationsAvailable(in);
        }

        @Override
        public OrganizationsAvailable[] newArray(int size) {
            return new OrganizationsAvailable[size];
        }
    };

    /**
     * Gson can call this no-arg constructor before filling fields by reflection; each field starts
     * at its declared default, null.
     */
    public OrganizationsAvailable() {
    }

    /**
     * Reads the thirteen strings and three lists in the order writeToParcel writes them. Each list
     * comes back through its element class's CREATOR, and a list written as null reads back as
     * null. Fields not read here keep their declared null defaults.
     */
    protected OrganizationsAvailable(Parcel in) {
        orgID = in.readString();
        orgName = in.readString();
        orgLogo = in.readString();
        networkType = in.readString();
        networkRole = in.readString();
        inOrgGeofence = in.readString();
        distance = in.readString();
        networkRoleName = in.readString();
        followStatus = in.readString();
        cityState = in.readString();
        primaryAddress = in.readString();
        publicEmergenciesEnabled = in.readString();
        publicTipsEnabled = in.readString();
        plansAndDocs = in.createTypedArrayList(PlansAndDoc.CREATOR);
        orgLists = in.createTypedArrayList(OrgList.CREATOR);
        geofences = in.createTypedArrayList(Geofence.CREATOR);
    }

    /**
     * Returns the static CREATOR; unparcelling uses the field directly, not this getter.
     */
    public static Creator<OrganizationsAvailable> getCREATOR() {
        return CREATOR;
    }

    public void setInOrgGeofence(String inOrgGeofence) {
        this.inOrgGeofence = inOrgGeofence;
    }



    // Not written to the parcel, so it may be null after unparcelling
    public boolean getIsAnnouncementAdmin() {
        // The constant sits on the left so a null value yields false instead of throwing: "1"
        // gives true, while "0" or null give false.
        return "1".equals(isAnnouncementAdmin);
    }

    public void setIsAnnouncementAdmin(String isAnnouncementAdmin) {
        this.isAnnouncementAdmin = isAnnouncementAdmin;
    }

    public String getIsPrivateTestOrg() {
        return isPrivateTestOrg;
    }

    public void setIsPrivateTestOrg(String isPrivateTestOrg) {
        this.isPrivateTestOrg = isPrivateTestOrg;
    }

    public List<OrgList> getOrgLists() {
        return orgLists;
    }

    public void setOrgLists(List<OrgList> orgLists) {
        this.orgLists = orgLists;
    }

    public String getIsPrivateTestOrgForEnterprise() {
        return isPrivateTestOrgForEnterprise;
    }

    public void setIsPrivateTestOrgForEnterprise(String isPrivateTestOrgForEnterprise) {
        this.isPrivateTestOrgForEnterprise = isPrivateTestOrgForEnterprise;
    }

    /**
     * True only when the stored string is exactly "1"; "0", "true" or " 1" all give false.
     */
    public boolean getInOrgGeofence() {
        return inOrgGeofence.equals("1");
    }



    public String getOrgID() {
        return orgID;
    }

    public void setOrgID(String orgID) {
        this.orgID = orgID;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getOrgLogo() {
        return orgLogo;
    }

    public void setOrgLogo(String orgLogo) {
        this.orgLogo = orgLogo;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public String getNetworkRole() {
        return networkRole;
    }

    public void setNetworkRole(String networkRole) {
        this.networkRole = networkRole;
    }

    /**
     * Returned as the raw string from the response; no parsing or unit conversion happens here.
     */
    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getNetworkRoleName() {
        return networkRoleName;
    }

    public void setNetworkRoleName(String networkRoleName) {
        this.networkRoleName = networkRoleName;
    }

    public String getFollowStatus() {
        return followStatus;
    }

    public void setFollowStatus(String followStatus) {
        this.followStatus = followStatus;
    }

    public String getCityState() {
        return cityState;
    }

    public void setCityState(String cityState) {
        this.cityState = cityState;
    }

    /**
     * Uses the same "1" test as getInOrgGeofence: "1" gives true and any other string gives false.
     */
    public boolean getPublicEmergenciesEnabled() {
        return publicEmergenciesEnabled.equals("1");
    }

    public void setPublicEmergenciesEnabled(String publicEmergenciesEnabled) {
        this.publicEmergenciesEnabled = publicEmergenciesEnabled;
    }

    /**
     * Likewise true only for "1"; the setter takes the raw string, so setPublicTipsEnabled("1")
     * makes this return true.
     */
    public boolean getPublicTipsEnabled() {
        return publicTipsEnabled.equals("1");
    }

    public void setPublicTipsEnabled(String publicTipsEnabled) {
        this.publicTipsEnabled = publicTipsEnabled;
    }

    public List<PlansAndDoc> getPlansAndDocs() {
        return plansAndDocs;
    }

    public void setPlansAndDocs(List<PlansAndDoc> plansAndDocs) {
        this.plansAndDocs = plansAndDocs;
    }

    public List<Geofence> getGeofences() {
        return geofences;
    }

    public void setGeofences(List<Geofence> geofences) {
        this.geofences = geofences;
    }

    public String getPrimaryAddress() {
        return primaryAddress;
    }

    public void setPrimaryAddress(String primaryAddress) {
        this.primaryAddress = primaryAddress;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here defines the parcel layout: thirteen strings, then plansAndDocs, orgLists and
     * geofences. Each typed list writes its size, or -1 for null, followed by each element's own
     * writeToParcel output.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orgID);
        dest.writeString(orgName);
        dest.writeString(orgLogo);
        dest.writeString(networkType);
        dest.writeString(networkRole);
        dest.writeString(inOrgGeofence);
        dest.writeString(distance);
        dest.writeString(networkRoleName);
        dest.writeString(followStatus);
        dest.writeString(cityState);
        dest.writeString(primaryAddress);
        dest.writeString(publicEmergenciesEnabled);
        dest.writeString(publicTipsEnabled);
        dest.writeTypedList(plansAndDocs);
        dest.writeTypedList(orgLists);
        dest.writeTypedList(geofences);
    }
}
