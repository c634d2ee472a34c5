/*
 * Carries an issue report about a tip, and is filled only through setters.
 */
package in.punch.alert.api.v2.model.orgtip;

import com.google.gson.annotations.SerializedName;

public class ReportORGIssue {

    /**
     * Gson writes and reads these fields under the capitalised names given in SerializedName
     * rather than the Java field names, so renaming a field does not change its JSON key.
     */
    @SerializedName("IssueText")
    private String issueText;
    @SerializedName("Comments")
    private String comments;
    @SerializedName("TZ")
    private String TZ;
    @SerializedName("TipID")
    private String tipID;
    @SerializedName("UserID")
    private String userID;

    public void setTipID(String tipID) {
        this.tipID = tipID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setIssueText(String issueText) {
        this.issueText = issueText;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setTZ(String TZ) {
        this.TZ = TZ;
    }
}
