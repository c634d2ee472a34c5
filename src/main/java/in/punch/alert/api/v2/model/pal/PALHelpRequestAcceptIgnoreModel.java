/*
 * Holds one PALHelpRequestAcceptIgnore in either an accept field or an ignore field; the field
 * whose setter is not called stays null.
 */
package in.punch.alert.api.v2.model.pal;

public class PALHelpRequestAcceptIgnoreModel {

    PALHelpRequestAcceptIgnore oPALAcceptRequest;
    PALHelpRequestAcceptIgnore oPALIgnoreRequest;

    public void setoPALRequestAccept(PALHelpRequestAcceptIgnore oPALAcceptRequest) {
        this.oPALAcceptRequest = oPALAcceptRequest;
    }

    public void setoPALIgnoreRequest(PALHelpRequestAcceptIgnore oPALIgnoreRequest) {
        this.oPALIgnoreRequest = oPALIgnoreRequest;
    }
}
