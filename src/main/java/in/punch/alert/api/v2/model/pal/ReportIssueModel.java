/*
 * Carries an issue report as a ReportPALIssue, a ReportORGIssue, or both. Only setters exist, and
 * any report that is not set stays null.
 */
package in.punch.alert.api.v2.model.pal;

import in.punch.alert.api.v2.model.orgtip.ReportORGIssue;

public class ReportIssueModel {

    private ReportPALIssue oReportPALIssue;
    private ReportORGIssue oReportOrgTipIssue;

    public void setoReportPALIssue(ReportPALIssue oReportPALIssue) {
        this.oReportPALIssue = oReportPALIssue;
    }

    public void setoReportOrgTipIssue(ReportORGIssue oReportOrgTipIssue) {
        this.oReportOrgTipIssue = oReportOrgTipIssue;
    }
}
