/*
 * Public text fields for one issue report against a PAL emergency.
 */
package in.punch.alert.api.v2.model.pal;

public class ReportPALIssue {

    public String UserID;
    public String PALEmergencyID;
    public String IssueText;
    public String Comments;
    public String TZ;

}
