package in.punch.alert.api.v3.models.response;

import com.google.gson.a.a_2;
import com.google.gson.a.c;

import java.io.Serializable;

/**
 * Serializable draft record. Every field is a String, including dates, flags and lists, and this
 * class converts none of them, so callers must parse them themselves.
 */
public class AnnouncementDraftResponse implements Serializable {

    /**
     * Kept as the raw text received, with no date parsing or zone handling in this class.
     */
    @a_2
    @c(a = "CreatedDate")
    private String createdDate;
    @a_2
    @c(a = "CreatedBy")
    private String createdBy;
    @a_2
    @c(a = "ID")
    private String id;
    @a_2
    @c(a = "UserID")
    private String userID;
    @a_2
    @c(a = "OrgID")
    private String orgID;
    @a_2
    @c(a = "Category")
    private String category;
    @a_2
    @c(a = "Template")
    private String template;
    @a_2
    @c(a = "Title")
    private String title;
    @a_2
    @c(a = "Txt")
    private String txt;
    /**
     * Roles, Lists, Supes and Depts are single strings here; the class does not split them into
     * collections.
     */
    @a_2
    @c(a = "Roles")
    private String roles;
    @a_2
    @c(a = "Lists")
    private String lists;
    @a_2
    @c(a = "Supes")
    private String supes;
    @a_2
    @c(a = "Depts")
    private String depts;
    @a_2
    @c(a = "Type")
    private String type;
    /**
     * The Comm* channel flags are stored as text rather than booleans, so any comparison has to be
     * done on string values.
     */
    @a_2
    @c(a = "CommPN")
    private String commPN;
    @a_2
    @c(a = "CommSMS")
    private String commSMS;
    @a_2
    @c(a = "CommCall")
    private String commCall;
    @a_2
    @c(a = "CommEmail")
    private String commEmail;
    @a_2
    @c(a = "CommTwitter")
    private String commTwitter;
    @a_2
    @c(a = "CommWebsite")
    private String commWebsite;
    @a_2
    @c(a = "TwitterHandles")
    private String twitterHandles;
    @a_2
    @c(a = "TwitterPost")
    private String twitterPost;
    /**
     * Stored unparsed, like createdDate, so no expiry check happens in this class.
     */
    @a_2
    @c(a = "WebsiteExpiry")
    private String websiteExpiry;
    /**
     * Both comment flags are text. Nothing here relates one to the other.
     */
    @a_2
    @c(a = "CommentsEnabled")
    private String commentsEnabled;
    @a_2
    @c(a = "CommentsModerated")
    private String commentsModerated;
    @a_2
    @c(a = "Line3")
    private String line3;

    /**
     * The accessor is named getID/setID while the field is id, so property-name based tools see
     * "ID", not "id".
     */
    public String getID() {
        return id;
    }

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
     * Returns null if the value was never set. No default is supplied.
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
