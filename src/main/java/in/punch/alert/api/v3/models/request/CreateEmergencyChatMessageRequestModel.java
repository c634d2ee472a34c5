/*
 * Chat message sent within an emergency, as text or media, with Gson annotations that fix each
 * JSON key, so the Java field names can change without changing the wire format. Every field is a
 * string and stays null until set; Gson by default leaves null fields out of its output, so unset
 * media fields do not appear.
 */
package in.punch.alert.api.v3.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CreateEmergencyChatMessageRequestModel {

    @SerializedName("EmergencyID")
    @Expose
    private String emergencyID;

    @SerializedName("SenderID")
    @Expose
    private String senderID;

    @SerializedName("TempID")
    @Expose
    private String tempID;

    @SerializedName("Txt")
    @Expose
    private String txt;

    @SerializedName("Media")
    @Expose
    private String media;

    @SerializedName("MediaType")
    @Expose
    private String mediaType;

    @SerializedName("DeviceID")
    @Expose
    private String deviceID;

    /**
     * The JSON key MediaSize differs from the field name size, so a search of the JSON for "size"
     * finds nothing; the value is read and written through getSize and setSize.
     */
    @SerializedName("MediaSize")
    @Expose
    private String size;

    /**
     * In the same way, MediaPlayDuration maps to the field duration. Size and duration are both
     * strings, so the caller chooses any unit and number format.
     */
    @SerializedName("MediaPlayDuration")
    @Expose
    private String duration;

    public String getTempID() {
        return tempID;
    }

    public void setTempID(String tempID) {
        this.tempID = tempID;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getEmergencyID() {
        return emergencyID;
    }

    public void setEmergencyID(String emergencyID) {
        this.emergencyID = emergencyID;
    }

    public String getSenderID() {
        return senderID;
    }

    public void setSenderID(String senderID) {
        this.senderID = senderID;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public String getMedia() {
        return media;
    }

    public void setMedia(String media) {
        this.media = media;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }
}
