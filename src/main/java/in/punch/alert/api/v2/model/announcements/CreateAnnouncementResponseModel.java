package in.punch.alert.api.v2.model.announcements;

/**
 * Envelope nesting a user's response to an announcement under the key oCreateAnnouncementResponse.
 */
public class CreateAnnouncementResponseModel {

    private SubmitResponse oCreateAnnouncementResponse;

    public void setoCreateAnnouncementResponse(SubmitResponse oCreateAnnouncementResponse) {
        this.oCreateAnnouncementResponse = oCreateAnnouncementResponse;
    }
}
