/*
 * Extends the shared home-feed response type with extra fields that Gson maps for aggregated feed
 * entries, all kept as strings apart from the TipIcons list. Some fields have both a getter and a
 * setter. CategoryIcon, Coords and GeoJson have only getters, so within this class nothing assigns
 * them except deserialization. A public isAudioPlaying flag, not mapped from JSON, has its own
 * accessor pair.
 */
package in.punch.alert.api.v3.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AggregatedHomeFeedResponse extends CommonHomeFeedResponse implements Serializable {
    /**
     * Public and also reachable through getNumThanks and setNumThanks, so it can be changed
     * without going through the setter.
     */
    @SerializedName(value = "NumThanks")
    @Expose
    public String numThanks;
    /**
     * The field name keeps the capitalized JSON key; the getter is getCategoryIcon.
     */
    @SerializedName(value = "CategoryIcon")
    @Expose
    private String CategoryIcon;
    @SerializedName(value = "Coords")
    @Expose
    private String coords;
    /**
     * Kept as raw text. Nothing here parses it as GeoJSON or checks it against coords.
     */
    @SerializedName(value = "GeoJson")
    @Expose
    private String geoJson;
    @SerializedName(value = "Line2")
    @Expose
    private String line2;
    @SerializedName(value = "ReportedByRole")
    @Expose
    private String reportedByRole;
    @SerializedName(value = "AttendanceEnabled")
    @Expose
    private String attendanceEnabled;
    @SerializedName(value = "AlertRole")
    @Expose
    private String alertRole;
    @SerializedName(value = "TipIcons")
    @Expose
    private List<TipIconURLs> tipIcons;
    @SerializedName(value = "ReportedByUserID")
    @Expose
    private String reportedByUserID;
    @SerializedName(value = "ReportedByUserImageURL")
    @Expose
    private String reportedByUserImageURL;
    @SerializedName(value = "ReportedByUserName")
    @Expose
    private String reportedByUserName;
    @SerializedName(value = "ReportedByDisplay")
    @Expose
    private String reportedByDisplay;
    /**
     * These availability and lockdown values are string flags, so a check has to compare against
     * the text the response sends, and an absent key gives null.
     */
    @SerializedName(value = "PlanOrDocAvailable")
    @Expose
    private String planOrDocAvailable;
    @SerializedName(value = "OnLockdown")
    @Expose
    private String onLockdown;
    /**
     * Has no JSON mapping and starts false. It shares its name with the isAudioPlaying() method,
     * which Java allows because fields and methods have separate names.
     */
    public boolean isAudioPlaying = false;

    public String getCategoryIcon() {
        return this.CategoryIcon;
    }

    public String getCoords() {
        return this.coords;
    }

    public String getGeoJson() {
        return this.geoJson;
    }

    public String getLine2() {
        return this.line2;
    }

    public void setLine2(String line2) {
        this.line2 = line2;
    }

    public String getReportedByRole() {
        return this.reportedByRole;
    }

    public void setReportedByRole(String reportedByRole) {
        this.reportedByRole = reportedByRole;
    }

    public String getAttendanceEnabled() {
        return this.attendanceEnabled;
    }

    public void setAttendanceEnabled(String attendanceEnabled) {
        this.attendanceEnabled = attendanceEnabled;
    }

    public String getAlertRole() {
        return this.alertRole;
    }

    public void setAlertRole(String alertRole) {
        this.alertRole = alertRole;
    }

    public List<TipIconURLs> getTipIcons() {
        return this.tipIcons;
    }

    public void setTipIcons(List<TipIconURLs> tipIcons) {
        this.tipIcons = tipIcons;
    }

    public String getNumThanks() {
        return this.numThanks;
    }

    public void setNumThanks(String numThanks) {
        this.numThanks = numThanks;
    }

    public String getReportedByUserID() {
        return reportedByUserID;
    }

    public void setReportedByUserID(String reportedByUserID) {
        this.reportedByUserID = reportedByUserID;
    }

    public String getReportedByUserImageURL() {
        return reportedByUserImageURL;
    }

    public void setReportedByUserImageURL(String reportedByUserImageURL) {
        this.reportedByUserImageURL = reportedByUserImageURL;
    }

    public String getReportedByUserName() {
        return reportedByUserName;
    }

    public void setReportedByUserName(String reportedByUserName) {
        this.reportedByUserName = reportedByUserName;
    }

    public String getReportedByDisplay() {
        return reportedByDisplay;
    }

    public void setReportedByDisplay(String reportedByDisplay) {
        this.reportedByDisplay = reportedByDisplay;
    }

    public String getPlanOrDocAvailable() {
        return planOrDocAvailable;
    }

    public void setPlanOrDocAvailable(String planOrDocAvailable) {
        this.planOrDocAvailable = planOrDocAvailable;
    }

    public String getOnLockdown() {
        return onLockdown;
    }

    public void setOnLockdown(String onLockdown) {
        this.onLockdown = onLockdown;
    }

    public boolean isAudioPlaying() {
        return isAudioPlaying;
    }

    public void setAudioPlaying(boolean audioPlaying) {
        isAudioPlaying = audioPlaying;
    }

}
