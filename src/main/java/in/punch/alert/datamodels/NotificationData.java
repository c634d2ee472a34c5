/*
 * Gson mapping of a push notification payload. Each field is bound to a JSON key by SerializedName
 * and marked with Expose, which matters when the Gson instance handles only exposed fields. All
 * values, including badge, are kept as strings.
 */
package in.punch.alert.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NotificationData
{
    @Expose @SerializedName("alert")
    private String alert;

    @Expose @SerializedName("badge")
    private String badge;

    @Expose @SerializedName("title")
    private String title;

    /**
     * The JSON key "EID" matches KEY_EMERGENCY_ID in AlertPushNotification. Both getEID and geteID
     * return this field.
     */
    @Expose @SerializedName("EID")
    private String eID;

    @Expose @SerializedName("AID")
    private String announcementID;

    public String getAnnouncementID() {
        return announcementID;
    }

    public String getToID() {
        return toID;
    }

    public String getPalID() {
        return palID;
    }

    public String getTipID() {
        return tipID;
    }

    public String getEID() {
        return eID;
    }

    /**
     * The value comes from the "noteType" key, whose field is declared further down, below this
     * getter.
     */
    public String getNoteType() {
        return noteType;
    }

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public String getSound() {
        return sound;
    }

    @Expose @SerializedName("noteType")
    private String noteType;

    @Expose @SerializedName("sound")
    private String sound;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * These keys are short capitalized codes, and Gson matches names case-sensitively, so the JSON
     * must use "PID", "TID" and "ToID" exactly.
     */
    @Expose @SerializedName("PID")
    private String palID;

    @Expose @SerializedName("TID")
    private String tipID;

    @Expose @SerializedName("ToID")
    private String toID;

    /**
     * The JSON key contains a hyphen, which a Java field name can't hold, so the SerializedName is
     * what binds it to this field.
     */
    @Expose @SerializedName("critical-alert")
    private String criticalAlert;

    public String getBadge() {
        return badge;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public String geteID() {
        return eID;
    }

    public void seteID(String eID) {
        this.eID = eID;
    }

    public void setNoteType(String noteType) {
        this.noteType = noteType;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public void setPalID(String palID) {
        this.palID = palID;
    }

    public void setTipID(String tipID) {
        this.tipID = tipID;
    }

    public void setToID(String toID) {
        this.toID = toID;
    }

    public void setAnnouncementID(String announcementID) {
        this.announcementID = announcementID;
    }
}
