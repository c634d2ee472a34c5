package in.punch.alert.api.v2.model.announcements;

/**
 * Envelope of an announcement request: the announcement to post, a new draft or a draft update, each under its own key.
 */
public class CreateAnnouncementModel {

    private NewAnnouncement oCreateAnnouncement;
    private NewAnnouncement oCreateAnnouncementDraft;
    private NewAnnouncement oUpdateAnnouncementDraft;

    public void setoCreateAnnouncement(NewAnnouncement oCreateAnnouncement) {
        this.oCreateAnnouncement = oCreateAnnouncement;
    }

    public void setoCreateAnnouncementDraft(NewAnnouncement oCreateAnnouncementDraft) {
        this.oCreateAnnouncementDraft = oCreateAnnouncementDraft;
    }

    public void setoUpdateAnnouncementDraft(NewAnnouncement oUpdateAnnouncementDraft) {
        this.oUpdateAnnouncementDraft = oUpdateAnnouncementDraft;
    }
}
