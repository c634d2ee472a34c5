/*
 * Envelope that nests one announcement comment under the field oCreateAnnouncementComment; it is
 * set only at construction and has no getter.
 */
package in.punch.alert.api.v3.models.request;

public class AnnouncementCommentRequestBaseModel {

    private AnnouncementCommentRequestModel oCreateAnnouncementComment;

    public AnnouncementCommentRequestBaseModel(AnnouncementCommentRequestModel oCreateAnnouncementComment) {
        this.oCreateAnnouncementComment = oCreateAnnouncementComment;
    }
}
