/*
 * Wraps one ReportIssuePostModel under the field oReportIssue; it has a setter and no getter.
 */
package in.punch.alert.api.v3.models.request;

public class ReportIssuePostBaseModel {
    private ReportIssuePostModel oReportIssue;

    public void setoReportIssue(ReportIssuePostModel oReportIssue) {
        this.oReportIssue = oReportIssue;
    }
}
