/*
 * Wraps a ReportToOR under the field name oReleaseToOR. It offers only a setter.
 */
package in.punch.alert.api.v2.model.emergency;

public class ReportToORModel {

    private ReportToOR oReleaseToOR;

    public void setReportToOR(ReportToOR oReleaseToOR) {
        this.oReleaseToOR = oReleaseToOR;
    }
}
