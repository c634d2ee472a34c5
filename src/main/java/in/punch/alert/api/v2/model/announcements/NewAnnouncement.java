/*
 * Carries every setting of an announcement as a plain string that Gson writes under the annotated
 * keys. A caller fills it one setter at a time and then nests it in a request envelope such as
 * CreateAnnouncementModel. Nothing is parsed, checked or converted here: each value goes out
 * exactly as the caller set it, and a value left unset stays null. Because it is Serializable, a
 * half-built announcement can be handed between screens as it is.
 */
package in.punch.alert.api.v2.model.announcements;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * An announcement or draft as the announcement screens build it. Every value is text; the recipient lists are comma-separated ids.
 */
public class NewAnnouncement implements Serializable {

    /**
     * The JSON keys come from the annotations, not the Java names, so renaming a field such as iD
     * leaves the request unchanged while editing a key changes it.
     */
    @SerializedName("ID")
    private String iD;
    @SerializedName("UserID")
    private String userID;
    @SerializedName("DeviceID")
    private String deviceID;
    @SerializedName("Category")
    private String category;
    @SerializedName("Type")
    private String type;
    @SerializedName("Template")
    private String template;
    @SerializedName("PreDefinedMessage")
    private String preDefinedMessage;
    @SerializedName("Title")
    private String title;
    @SerializedName("Txt")
    private String txt;
    /**
     * Roles, Depts, Lists and Supes are four separate strings; no setter appends, so a screen that
     * adds an id to one must build the joined string itself.
     */
    @SerializedName("Roles")
    private String roles;
    @SerializedName("Depts")
    private String depts;
    @SerializedName("Lists")
    private String lists;
    @SerializedName("Supes")
    private String supes;
    /**
     * Each channel has its own field and is set independently; each takes whatever value the
     * caller passes.
     */
    @SerializedName("CommPN")
    private String commPN;
    @SerializedName("CommSMS")
    private String commSMS;
    @SerializedName("CommCall")
    private String commCall;
    @SerializedName("CommEmail")
    private String commEmail;
    @SerializedName("CommTwitter")
    private String commTwitter;
    @SerializedName("CommWebsite")
    private String commWebsite;
    @SerializedName("TwitterHandles")
    private String twitterHandles;
    @SerializedName("TwitterPost")
    private String twitterPost;
    /**
     * WebsiteExpiry and Schedule are also plain text, so their date format is fixed by the caller,
     * not by this class.
     */
    @SerializedName("WebsiteExpiry")
    private String websiteExpiry;
    @SerializedName("CommentsEnabled")
    private String commentsEnabled;
    @SerializedName("CommentsModerated")
    private String commentsModerated;
    @SerializedName("Schedule")
    private String schedule;
    /**
     * IsDraft is a string, not a boolean, and is written as given.
     */
    @SerializedName("IsDraft")
    private String isDraft;
    @SerializedName("Coords")
    private String coords;
    /**
     * FileName, FileSize, ContentType, FileData, CommonName, ExistingAudio and Duration are set
     * one by one and nothing ties them together, so FileSize is never derived from FileData.
     */
    @SerializedName("FileName")
    private String fileName;
    @SerializedName("FileSize")
    private String fileSize;
    @SerializedName("ContentType")
    private String contentType;
    @SerializedName("FileData")
    private String fileData;
    @SerializedName("CommonName")
    private String commonName;
    @SerializedName("ExistingAudio")
    private String existingAudio;
    @SerializedName("Duration")
    private String duration;

    /**
     * ID and the four recipient lists are the only values that can be read back; every other field
     * is write-only.
     */
    public String getiD() {
        return iD;
    }

    public void setiD(String iD) {
        this.iD = iD;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public void setPreDefinedMessage(String preDefinedMessage) {
        this.preDefinedMessage = preDefinedMessage;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public String getRoles() {
        return roles;
    }

    /**
     * Setters store the argument as is, so null clears a field, and a Gson built with defaults
     * then leaves that key out of the JSON.
     */
    public void setRoles(String roles) {
        this.roles = roles;
    }

    public String getDepts() {
        return depts;
    }

    public void setDepts(String depts) {
        this.depts = depts;
    }

    public String getLists() {
        return lists;
    }

    public void setLists(String lists) {
        this.lists = lists;
    }

    public String getSupes() {
        return supes;
    }

    public void setSupes(String supes) {
        this.supes = supes;
    }

    public void setCommPN(String commPN) {
        this.commPN = commPN;
    }

    public void setCommSMS(String commSMS) {
        this.commSMS = commSMS;
    }

    public void setCommCall(String commCall) {
        this.commCall = commCall;
    }

    public void setCommEmail(String commEmail) {
        this.commEmail = commEmail;
    }

    public void setCommTwitter(String commTwitter) {
        this.commTwitter = commTwitter;
    }

    public void setCommWebsite(String commWebsite) {
        this.commWebsite = commWebsite;
    }

    public void setTwitterHandles(String twitterHandles) {
        this.twitterHandles = twitterHandles;
    }

    public void setTwitterPost(String twitterPost) {
        this.twitterPost = twitterPost;
    }

    public void setWebsiteExpiry(String websiteExpiry) {
        this.websiteExpiry = websiteExpiry;
    }

    public void setCommentsEnabled(String commentsEnabled) {
        this.commentsEnabled = commentsEnabled;
    }

    public void setCommentsModerated(String commentsModerated) {
        this.commentsModerated = commentsModerated;
    }

    public void setSchedule(String schedule) {
        this.schedule = schedule;
    }

    public void setIsDraft(String isDraft) {
        this.isDraft = isDraft;
    }

    public void setCoords(String coords) {
        this.coords = coords;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setFileData(String fileData) {
        this.fileData = fileData;
    }

    public void setCommonName(String commonName) {
        this.commonName = commonName;
    }

    public void setExistingAudio(String existingAudio) {
        this.existingAudio = existingAudio;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
