/*
 * Public String fields naming a user, a note and the ShareWithReportedBy value.
 */
package in.punch.alert.api.v2.model.emergency;

public class ShareSubmission {

    public String UserID;
    public String NoteID;
    public String ShareWithReportedBy;
}
