/*
 * Holds one note submitted against an emergency. SubmitNoteModel carries it under the name
 * oEmergencyNote. It extends BaseRequestWithDeviceInfo, so whatever fields that class declares
 * travel with each note.
 */
package in.punch.alert.api.v2.model.emergency;

import in.punch.alert.datamodels.BaseRequestWithDeviceInfo;

public class ONote extends BaseRequestWithDeviceInfo {

    private String Company;
    private String TempID;
    private String EmergencyID;
    private String RB;
    private String Img;
    private String Label;
    private String Notes;
    private String UserID;
    private String Voice;
    private String Media;
    private String ShareWithReportedBy;
    /**
     * Duration and Size are Strings like every other field here, so callers must format any
     * numeric value before setting it.
     */
    private String Duration;
    private String Size;

    public String getTempID() {
        return TempID;
    }

    public void setTempID(String tempID) {
        TempID = tempID;
    }

    public String getMedia() {
        return Media;
    }

    public void setMedia(String media) {
        Media = media;
    }

    public String getSize() {
        return Size;
    }

    public void setSize(String size) {
        Size = size;
    }

    public String getRB(){
        return RB;
    }

    public String getDuration() {
        return Duration;
    }

    public void setDuration(String duration) {
        Duration = duration;
    }

    public void setRB(String reportedBy){
        this.RB=reportedBy;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        this.UserID = userID;
    }

    public String getEmergencyID() {
        return EmergencyID;
    }

    public void setEmergencyID(String emergencyID) {
        this.EmergencyID = emergencyID;
    }

    public String getVoice() {
        return Voice;
    }

    public void setVoice(String voice) {
        this.Voice = voice;
    }

    public String getImg() {
        return Img;
    }

    public void setImg(String img) {
        this.Img = img;
    }

    public String getNotes() {
        return Notes;
    }

    public void setNotes(String notes) {
        this.Notes = notes;
    }

    public String getCompany() {
        return Company;
    }

    public void setCompany(String company) {
        this.Company = company;
    }

    public String getLabel() {
        return Label;
    }

    public void setLabel(String label) {
        this.Label = label;
    }

    public String getShareWithReportedBy() {
        return ShareWithReportedBy;
    }

    public void setShareWithReportedBy(String shareWithReportedBy) {
        ShareWithReportedBy = shareWithReportedBy;
    }
}
