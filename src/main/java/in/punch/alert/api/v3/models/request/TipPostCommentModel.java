/*
 * Holds one tip comment: tip ID, message, voice, image, an anonymity flag and device ID. All are
 * strings with JSON keys set by Gson SerializedName annotations.
 */
package in.punch.alert.api.v3.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TipPostCommentModel {
    @Expose
    @SerializedName(value = "TipID")
    private String tipID;
    @Expose
    @SerializedName(value = "Msg")
    private String msg;
    /**
     * Voice and Img are plain strings; nothing here checks their content or length, and either may
     * stay null.
     */
    @Expose
    @SerializedName(value = "Voice")
    private String voice;
    @Expose
    @SerializedName(value = "Img")
    private String img;
    /**
     * IsAnonymous is a String, not a boolean, so whatever text is set goes out exactly as given.
     */
    @Expose
    @SerializedName(value = "IsAnonymous")
    private String isAnonymous;
    @Expose
    @SerializedName(value = "DeviceID")
    private String deviceID;

    public String getTipID() {
        return tipID;
    }

    public void setTipID(String tipID) {
        this.tipID = tipID;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getVoice() {
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getIsAnonymous() {
        return isAnonymous;
    }

    public void setIsAnonymous(String isAnonymous) {
        this.isAnonymous = isAnonymous;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }
}
