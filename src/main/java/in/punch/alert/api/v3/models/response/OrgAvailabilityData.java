/*
 * Pairs an organisation's id and name with an availability flag. Gson fills it from OrgID, OrgName
 * and Available, and the setters let a caller change each value.
 */
package in.punch.alert.api.v3.models.response;

import com.google.gson.annotations.SerializedName;

/**
 * Whether the user is available to one organisation.
 */
public class OrgAvailabilityData {

    @SerializedName("OrgID")
    private String orgID;
    @SerializedName("OrgName")
    private String orgName;
    /**
     * This is a primitive, so a missing Available key reads as false.
     */
    @SerializedName("Available")
    private boolean available;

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

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }
}
