/*
 * Maps one chat message from JSON through Gson. Each private field is bound to its capitalised
 * JSON key and reached through a getter and setter. Two public fields without annotations carry
 * display state alongside the server data: whether audio is playing, and an image as Base64 text.
 * All server values, including dates and the first-message flag, stay as strings. The class is
 * Serializable, so the display fields travel with the message when it is serialized.
 */
package in.punch.alert.api.v3.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResponderChatMessagesResponse implements Serializable {

    @SerializedName("MsgID")
    @Expose
    private String msgID;
    @SerializedName("SenderID")
    @Expose
    private String senderID;
    @SerializedName("SenderName")
    @Expose
    private String senderName;
    @SerializedName("SenderRoleName")
    @Expose
    private String senderRoleName;
    @SerializedName("SenderRoleID")
    @Expose
    private String senderRoleID;
    @SerializedName("Txt")
    @Expose
    private String txt;
    /**
     * The media address and media type are independent strings, and nothing here checks that they
     * agree.
     */
    @SerializedName("MediaURL")
    @Expose
    private String mediaURL;
    @SerializedName("MediaType")
    @Expose
    private String mediaType;
    /**
     * SentDate and AgedDate are kept as unparsed text.
     */
    @SerializedName("SentDate")
    @Expose
    private String sentDate;
    @SerializedName("AgedDate")
    @Expose
    private String agedDate;
    /**
     * Kept as a string flag; callers must compare its text themselves, since no boolean conversion
     * is done here.
     */
    @SerializedName("IsFirstMessage")
    @Expose
    private String isFirstMessage;

    /**
     * No Gson annotations, so an expose-only Gson leaves this at false. It is local playback
     * state, changed directly.
     */
    public boolean isAudioPlaying = false;
    /**
     * Also unannotated and public. It stays null unless set, and when filled it can make
     * serialized copies of the message large.
     */
    public String imageBase64;

    public String getMsgID() {
        return msgID;
    }

    public void setMsgID(String msgID) {
        this.msgID = msgID;
    }

    public String getSenderID() {
        return senderID;
    }

    public void setSenderID(String senderID) {
        this.senderID = senderID;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getSenderRoleID() {
        return senderRoleID;
    }

    public void setSenderRoleID(String senderRoleID) {
        this.senderRoleID = senderRoleID;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public String getMediaURL() {
        return mediaURL;
    }

    public void setMediaURL(String mediaURL) {
        this.mediaURL = mediaURL;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getSentDate() {
        return sentDate;
    }

    public void setSentDate(String sentDate) {
        this.sentDate = sentDate;
    }

    public String getAgedDate() {
        return agedDate;
    }

    public void setAgedDate(String agedDate) {
        this.agedDate = agedDate;
    }

    public String getIsFirstMessage() {
        return isFirstMessage;
    }

    public void setIsFirstMessage(String isFirstMessage) {
        this.isFirstMessage = isFirstMessage;
    }

    public String getSenderRoleName() {
        return senderRoleName;
    }

    public void setSenderRoleName(String senderRoleName) {
        this.senderRoleName = senderRoleName;
    }
}
