package in.punch.alert.api.v2.model.announcements;

import com.google.gson.annotations.SerializedName;

/**
 * A user's response to an announcement: the answer (yes/no, or "latitude,longitude" for a location request) with the user's time zone.
 */
public class SubmitResponse {

    @SerializedName("AnnouncementID")
    private String announcementID;
    @SerializedName("UserID")
    private String userID;
    @SerializedName("Response")
    private String response;
    @SerializedName("TZ")
    private String tZ;

    public void setAnnouncementID(String announcementID) {
        this.announcementID = announcementID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public void setTZ(String tZ) {
        this.tZ = tZ;
    }
}
