/*
 * Carries an organisation ID and three activity counts as strings, with plain getters and setters.
 */
package in.punch.alert.api.v3.models.response;

public class OrgActiveCounts {

    private String OrgID;
    /**
     * The counts are text, not numbers, so callers must parse them before doing arithmetic, and
     * they are null until set.
     */
    private String Announcements;
    private String Emergencies;
    private String Tips;
    public String getAnnouncements() {
        return Announcements;
    }
    public void setAnnouncements(String announcements) {
        this.Announcements = announcements;
    }
    public String getEmergencies() {
        return Emergencies;
    }
    public void setEmergencies(String emergencies) {
        this.Emergencies = emergencies;
    }
    public String getOrgID() {
        return OrgID;
    }
    public void setOrgID(String orgID) {
        this.OrgID = orgID;
    }
    public String getTips() {
        return Tips;
    }
    public void setTips(String tips) {
        this.Tips = tips;
    }
}
