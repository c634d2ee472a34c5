/*
 * Wraps a ShareSubmission under the field name oShareContent, filled through setShareSubmission.
 */
package in.punch.alert.api.v2.model.emergency;

public class ShareSubmissionModel {

    private ShareSubmission oShareContent;


    public void setShareSubmission(ShareSubmission shareSubmission) {
        this.oShareContent = shareSubmission;
    }
}
