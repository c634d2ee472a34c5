/*
 * Gathers one emergency announcement request: text, a predefined message, new or existing audio,
 * an attachment with its metadata, roles, the Comm flags, and user and device IDs. Every field is
 * a String with a Gson SerializedName, so the JSON keys come from the annotations rather than from
 * the Java names. setToDefaults gives the audio, type and attachment fields fixed starting values,
 * and callers then set the rest through the accessors.
 */
package in.punch.alert.api.v3.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OCreateEmergencyAnnouncement {

    /**
     * SerializedName fixes keys such as EmergencyID, Txt and RB, so renaming a Java field leaves
     * its wire key unchanged, while editing an annotation value changes that key.
     */
    @Expose
    @SerializedName(value = "EmergencyID")
    private String emergencyID;
    @Expose
    @SerializedName(value = "Type")
    private String type;
    @Expose
    @SerializedName(value = "Txt")
    private String txt;
    @Expose
    @SerializedName(value = "PreDefinedMessage")
    private String preDefinedMessage;
    @Expose
    @SerializedName(value = "NewAudio")
    private String newAudio;
    /**
     * NewAudioData, NewAudioDuration and NewAudioSize are stored as given; nothing here checks
     * their format or length.
     */
    @Expose
    @SerializedName(value = "NewAudioData")
    private String newAudioData;
    @Expose
    @SerializedName(value = "NewAudioDuration")
    private String newAudioDuration;
    @Expose
    @SerializedName(value = "ExistingAudio")
    private String existingAudio;
    @Expose
    @SerializedName(value = "NewAtt")
    private String newAtt;
    @Expose
    @SerializedName(value = "NewAttName")
    private String newAttName;
    @Expose
    @SerializedName(value = "NewAttType")
    private String newAttType;
    @Expose
    @SerializedName(value = "NewAttSize")
    private String newAttSize;
    @Expose
    @SerializedName(value = "NewAttContentType")
    private String newAttContentType;

    /**
     * This field is capitalised, unlike its neighbours, but the annotation still fixes its key as
     * NewAudioSize, and getNewAudioSize and setNewAudioSize read and write it.
     */
    @Expose
    @SerializedName(value = "NewAudioSize")
    private String NewAudioSize;
    @Expose
    @SerializedName(value = "Roles")
    private String roles;
    /**
     * rB has two accessor pairs, getrB/setrB and getRB/setRB, and both read and write this one
     * field, so either spelling gives the same value.
     */
    @Expose
    @SerializedName(value = "RB")
    private String rB;
    /**
     * The four Comm fields are separate strings; nothing here ties them together or requires any
     * of them to be set.
     */
    @Expose
    @SerializedName(value = "CommPN")
    private String commPN;
    @Expose
    @SerializedName(value = "CommSMS")
    private String commSMS;
    @Expose
    @SerializedName(value = "CommCall")
    private String commCall;
    @Expose
    @SerializedName(value = "CommEmail")
    private String commEmail;
    @Expose
    @SerializedName(value = "UserID")
    private String userID;

    /**
     * NewAttDuration is kept apart from the other attachment fields, and setToDefaults does not
     * touch it.
     */
    @Expose
    @SerializedName(value = "NewAttDuration")
    private String newAttDuration;

    @Expose
    @SerializedName(value = "DeviceID")
    private String deviceID;

    public String getNewAudioDuration() {
        return newAudioDuration;
    }

    public void setNewAudioDuration(String newAudioDuration) {
        this.newAudioDuration = newAudioDuration;
    }

    /**
     * Reads the same field as getRB below.
     */
    public String getrB() {
        return rB;
    }

    public void setrB(String rB) {
        this.rB = rB;
    }

    public String getNewAttDuration() {
        return newAttDuration;
    }

    public void setNewAttDuration(String newAttDuration) {
        this.newAttDuration = newAttDuration;
    }

    public String getNewAudioData() {
        return newAudioData;
    }

    public void setNewAudioData(String newAudioData) {
        this.newAudioData = newAudioData;
    }

    public String getEmergencyID() {
        return emergencyID;
    }

    public void setEmergencyID(String emergencyID) {
        this.emergencyID = emergencyID;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getPreDefinedMessage() {
        return preDefinedMessage;
    }

    public void setPreDefinedMessage(String preDefinedMessage) {
        this.preDefinedMessage = preDefinedMessage;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public String getRoles() {
        return roles;
    }

    public void setRoles(String roles) {
        this.roles = roles;
    }

    /**
     * This is the second spelling of the rB accessors; getrB and setrB above act on the same
     * field.
     */
    public String getRB() {
        return rB;
    }

    public void setRB(String rB) {
        this.rB = rB;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNewAttType() {
        return newAttType;
    }

    public void setNewAttType(String newAttType) {
        this.newAttType = newAttType;
    }

    public String getNewAttName() {
        return newAttName;
    }

    public void setNewAttName(String newAttName) {
        this.newAttName = newAttName;
    }

    public String getNewAttSize() {
        return newAttSize;
    }

    public void setNewAttSize(String newAttSize) {
        this.newAttSize = newAttSize;
    }

    public String getNewAttContentType() {
        return newAttContentType;
    }

    public void setNewAttContentType(String newAttContentType) {
        this.newAttContentType = newAttContentType;
    }

    public String getNewAtt() {
        return newAtt;
    }

    public void setNewAtt(String newAtt) {
        this.newAtt = newAtt;
    }

    public String getNewAudio() {
        return newAudio;
    }

    public void setNewAudio(String newAudio) {
        this.newAudio = newAudio;
    }

    public String getExistingAudio() {
        return existingAudio;
    }

    public void setExistingAudio(String existingAudio) {
        this.existingAudio = existingAudio;
    }

    public String getCommPN() {
        return commPN;
    }

    public void setCommPN(String commPN) {
        this.commPN = commPN;
    }

    public String getCommSMS() {
        return commSMS;
    }

    public void setCommSMS(String commSMS) {
        this.commSMS = commSMS;
    }

    public String getCommCall() {
        return commCall;
    }

    public void setCommCall(String commCall) {
        this.commCall = commCall;
    }

    public String getCommEmail() {
        return commEmail;
    }

    public void setCommEmail(String commEmail) {
        this.commEmail = commEmail;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    /**
     * Sets seven fields: ExistingAudio, Type, NewAttType and NewAudio to "0", and NewAtt,
     * NewAttSize and NewAttContentType to empty strings. It overwrites whatever those fields held,
     * so call it before setting any of them. Every other field, such as Txt, EmergencyID or
     * NewAudioData, keeps its value.
     */
    public void setToDefaults(){
        existingAudio = "0";
        type = "0";
        // The attachment fields get empty strings rather than "0", so an instance with no
        // attachment carries NewAtt, NewAttSize and NewAttContentType as empty text instead of
        // null.
        newAtt = "";
        newAttType = "0";
        newAttSize = "";
        newAttContentType = "";
        newAudio = "0";
    }

    public String getNewAudioSize() {
        return NewAudioSize;
    }

    public void setNewAudioSize(String newAudioSize) {
        NewAudioSize = newAudioSize;
    }
}
