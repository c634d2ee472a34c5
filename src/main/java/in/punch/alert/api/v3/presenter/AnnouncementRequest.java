/*
 * Request body that Gson writes as one object holding the announcement under the key
 * oCreateEmergencyAnnouncement; callers fill it through the setter before it is posted.
 */
package in.punch.alert.api.v3.presenter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import in.punch.alert.api.v3.models.request.OCreateEmergencyAnnouncement;

public class AnnouncementRequest {

    @Expose
    @SerializedName("oCreateEmergencyAnnouncement")
    private OCreateEmergencyAnnouncement announcement;

    public void setAnnouncement(OCreateEmergencyAnnouncement announcement) {
        this.announcement = announcement;
    }
}
