package in.punch.alert.api.v3.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A tip as the tip screen sends it, nested under oTip. OrgID is the organisation's id, or the
 * default entry's "0" for the public tip line; Img is the photo in Base64, "" without one; Lat and
 * Lon are where the tip is about.
 */
public class CreateTipRequestModel {
    @Expose
    @SerializedName(value = "OrgID")
    private String orgID;
    @Expose
    @SerializedName(value = "CategoryID")
    private String categoryID;
    @Expose
    @SerializedName(value = "Msg")
    private String msg;
    @Expose
    @SerializedName(value = "Img")
    private String img;
    @Expose
    @SerializedName(value = "Lat")
    private String lat;
    @Expose
    @SerializedName(value = "Lon")
    private String lon;
    @Expose
    @SerializedName(value = "DeviceID")
    private String deviceID;

    public void setOrgID(String orgID) {
        this.orgID = orgID;
    }

    public void setCategoryID(String categoryID) {
        this.categoryID = categoryID;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }
}
