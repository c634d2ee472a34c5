/*
 * Describes one issue report: what is reported and its ID, the reporting user, the issue text and
 * comments. All are strings whose JSON keys come from Gson SerializedName annotations.
 */
package in.punch.alert.api.v3.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReportIssuePostModel {

    /**
     * What and WhatID are separate strings; nothing here checks that they match or are present, so
     * null values pass through unchanged.
     */
    @Expose
    @SerializedName(value = "What")
    private String what;
    @Expose
    @SerializedName(value = "WhatID")
    private String whatID;
    @Expose
    @SerializedName(value = "UserID")
    private String userID;
    @Expose
    @SerializedName(value = "IssueText")
    private String issueText;
    /**
     * Comments is kept apart from IssueText and may be left null.
     */
    @Expose
    @SerializedName(value = "Comments")
    private String comments;

    public String getWhat() {
        return what;
    }

    public void setWhat(String what) {
        this.what = what;
    }

    public String getWhatID() {
        return whatID;
    }

    public void setWhatID(String whatID) {
        this.whatID = whatID;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getIssueText() {
        return issueText;
    }

    public void setIssueText(String issueText) {
        this.issueText = issueText;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }
}
