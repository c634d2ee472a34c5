/*
 * Pairs an OrgID with a Status string; neither is checked, so any value or null is kept.
 */
package in.punch.alert.api.v3.models.request;

public class UserAvailabilityModel {
    private String OrgID;
    private String Status;


    public String getOrgID() {
        return OrgID;
    }

    public void setOrgID(String orgID) {
        OrgID = orgID;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }
}
