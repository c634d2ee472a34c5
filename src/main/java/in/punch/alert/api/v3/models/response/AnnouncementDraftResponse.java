/*
 * Holds one announcement draft read from JSON. Gson binds each private field to the key in its
 * @SerializedName, and plain getters and setters expose it. Every value stays a raw String,
 * including dates, flags and the Roles, Lists, Supes and Depts selections. Nothing here parses,
 * validates or defaults a value, so callers must interpret and null-check each one. Because the
 * class implements Serializable, a whole draft can be passed between components as one object.
 */
package in.punch.alert.api.v3.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * No constructor is declared, so Java supplies the no-argument one. Gson fills the fields by
 * reflection, and a key missing from the JSON leaves its field null.
 */
public class AnnouncementDraftResponse implements Serializable {

    @Expose
    @SerializedName("CreatedDate")
    private String createdDate;
    @Expose
    @SerializedName("CreatedBy")
    private String createdBy;
    /**
     * The JSON key is ID while the field is id, and the accessors are getID and setID. Renaming
     * the field therefore changes neither the wire format nor the callers.
     */
    @Expose
    @SerializedName("ID")
    private String id;
    @Expose
    @SerializedName("UserID")
    private String userID;
    @Expose
    @SerializedName("OrgID")
    private String orgID;
    @Expose
    @SerializedName("Category")
    private String category;
    @Expose
    @SerializedName("Template")
    private String template;
    @Expose
    @SerializedName("Title")
    private String title;
    @Expose
    @SerializedName("Txt")
    private String txt;
    /**
     * Roles, Lists, Supes and Depts each arrive as one String. Any splitting into separate entries
     * happens outside this class.
     */
    @Expose
    @SerializedName("Roles")
    private String roles;
    @Expose
    @SerializedName("Lists")
    private String lists;
    @Expose
    @SerializedName("Supes")
    private String supes;
    @Expose
    @SerializedName("Depts")
    private String depts;
    @Expose
    @SerializedName("Type")
    private String type;
    /**
     * CommPN through CommWebsite are Strings rather than booleans, so a caller checking a channel
     * must compare the text itself. An absent key yields null, not false.
     */
    @Expose
    @SerializedName("CommPN")
    private String commPN;
    @Expose
    @SerializedName("CommSMS")
    private String commSMS;
    @Expose
    @SerializedName("CommCall")
    private String commCall;
    @Expose
    @SerializedName("CommEmail")
    private String commEmail;
    @Expose
    @SerializedName("CommTwitter")
    private String commTwitter;
    @Expose
    @SerializedName("CommWebsite")
    private String commWebsite;
    @Expose
    @SerializedName("TwitterHandles")
    private String twitterHandles;
    @Expose
    @SerializedName("TwitterPost")
    private String twitterPost;
    /**
     * WebsiteExpiry is stored unparsed. No date pattern is applied here, unlike the aged-date
     * helpers in the comment and home-feed models.
     */
    @Expose
    @SerializedName("WebsiteExpiry")
    private String websiteExpiry;
    /**
     * CommentsEnabled and CommentsModerated are text too, and this class imposes no accepted
     * spelling for them.
     */
    @Expose
    @SerializedName("CommentsEnabled")
    private String commentsEnabled;
    @Expose
    @SerializedName("CommentsModerated")
    private String commentsModerated;
    @Expose
    @SerializedName("Line3")
    private String line3;

    public String getID() {
        return id;
    }

    /**
     * Each setter stores the reference as given, with nothing trimmed or checked; passing null
     * clears the value.
     */
    public void setID(String ID) {
        this.id = ID;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getOrgID() {
        return orgID;
    }

    public void setOrgID(String orgID) {
        this.orgID = orgID;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getDepts() {
        return depts;
    }

    public void setDepts(String depts) {
        this.depts = depts;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public String getCommTwitter() {
        return commTwitter;
    }

    public void setCommTwitter(String commTwitter) {
        this.commTwitter = commTwitter;
    }

    public String getCommWebsite() {
        return commWebsite;
    }

    public void setCommWebsite(String commWebsite) {
        this.commWebsite = commWebsite;
    }

    public String getTwitterHandles() {
        return twitterHandles;
    }

    public void setTwitterHandles(String twitterHandles) {
        this.twitterHandles = twitterHandles;
    }

    public String getTwitterPost() {
        return twitterPost;
    }

    public void setTwitterPost(String twitterPost) {
        this.twitterPost = twitterPost;
    }

    public String getWebsiteExpiry() {
        return websiteExpiry;
    }

    public void setWebsiteExpiry(String websiteExpiry) {
        this.websiteExpiry = websiteExpiry;
    }

    public String getCommentsEnabled() {
        return commentsEnabled;
    }

    public void setCommentsEnabled(String commentsEnabled) {
        this.commentsEnabled = commentsEnabled;
    }

    public String getCommentsModerated() {
        return commentsModerated;
    }

    public void setCommentsModerated(String commentsModerated) {
        this.commentsModerated = commentsModerated;
    }

    public String getLine3() {
        return line3;
    }

    public void setLine3(String line3) {
        this.line3 = line3;
    }

    /**
     * These accessors come after the others but belong to the first two fields. CreatedDate is a
     * raw String with no aged-label helper in this class.
     */
    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }
}
