/*
 * Describes one organisation entry: name, logo, ID, geofence ID, user role, permission flags, a
 * location, GeoJSON strings and two selection-style flags. The no-argument constructor leaves
 * every object field null and every flag false. The enum constructor builds placeholder entries
 * with OrgID "0", and the two-string constructor builds a real organisation with GeoFenceID "0".
 */
package in.punch.alert.api.v3.models.response;

import in.punch.alert.util.AppConstants;

import java.io.Serializable;
import java.util.List;

public class OrganisationDetailsModel implements Serializable {

    /**
     * Only TEXTTO911 is tested by name; CALL911 and ORG both take the else branch in the
     * constructor below.
     */
    public enum OrganisationTypes {
        TEXTTO911, CALL911, ORG
    }

    /**
     * These are boxed Doubles, so they stay null until set rather than defaulting to 0.0.
     */
    private Double longitude, latitude;
    private boolean inGeoFence = false;
    private boolean isPublicTipsEnabled = false;
    private boolean isPublicEmergencyEnabled = false;
    private boolean isAnnouncementAdmin = false;
    /**
     * This field is public, so it can be changed directly as well as through setGeoFenceID.
     */
    public String GeoFenceID;
    private String OrgName;
    private String OrgLogo;
    private String OrgID;
    private String userRole;
    private boolean selected = false;

    private List<String> geoJSONStrings;

    public OrganisationDetailsModel() {

    }

    public OrganisationDetailsModel(OrganisationTypes organisationTypes) {
        // A null argument throws NullPointerException here. Any other value, ORG included, yields
        // the "Call 911" name, and GeoFenceID is left null.
        if (organisationTypes.equals(OrganisationTypes.TEXTTO911))
            OrgName = AppConstants.TEXT_911_LABEL;
        else
            OrgName = "Call 911";
        OrgLogo = "";
        OrgID = "0";
    }

    public OrganisationDetailsModel(String orgID, String orgName) {
        this.OrgName = orgName;
        // The logo address is built by appending orgID to a fixed handler address, so it changes
        // whenever the ID does.
        this.OrgLogo = "https://app.company.example/_handlers/ShowCompanyLogo.ashx?id=" + orgID;
        this.OrgID = orgID;
        GeoFenceID = "0";
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public List<String> getGeoJSONStrings() {
        return geoJSONStrings;
    }

    public void setGeoJSONStrings(List<String> strings) {
        this.geoJSONStrings = strings;
    }

    public boolean isAnnouncementAdmin() {
        return isAnnouncementAdmin;
    }

    public void setAnnouncementAdmin(boolean isAnnouncementAdmin) {
        this.isAnnouncementAdmin = isAnnouncementAdmin;
    }

    public boolean isPublicTipsEnabled() {
        return isPublicTipsEnabled;
    }

    public void setPublicTipsEnabled(boolean isPublicTipsEnabled1) {
        this.isPublicTipsEnabled = isPublicTipsEnabled1;
    }

    public String getUserRole() {
        return userRole;
    }

    public void setUserRole(String userRole) {
        this.userRole = userRole;
    }

    public boolean isPublicEmergencyEnabled() {
        return isPublicEmergencyEnabled;
    }

    public void setPublicEmergencyEnabled(boolean isPublicEmergencyEnabled1) {
        this.isPublicEmergencyEnabled = isPublicEmergencyEnabled1;
    }

    public String getGeoFenceID() {
        return GeoFenceID;
    }

    public void setGeoFenceID(String geoFenceID) {
        this.GeoFenceID = geoFenceID;
    }

    public String getOrgName() {
        return OrgName;
    }

    public void setOrgName(String orgName) {
        this.OrgName = orgName;
    }

    public String getOrgLogo() {
        return OrgLogo;
    }

    public void setOrgLogo(String orgLogo) {
        this.OrgLogo = orgLogo;
    }

    public String getOrgID() {
        return OrgID;
    }

    public void setOrgID(String orgID) {
        this.OrgID = orgID;
    }

    public void setOrgSelected(boolean orgSelected) {
        // This writes inGeoFence, the value isInGeoFence returns. The separate selected field is
        // changed only by setSelected.
        inGeoFence = orgSelected;
    }

    public boolean isInGeoFence() {
        return inGeoFence;
    }
}
