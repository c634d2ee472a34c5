/*
 * Wraps the user id and the id of the note to share inside oShareUserContent, set once by the
 * constructor.
 */
package in.punch.alert.api.v2.model.responder;

public class ShareUserContentRequest {

    public ShareUserContent oShareUserContent;

    public ShareUserContentRequest(String userId, String noteId) {
        oShareUserContent = new ShareUserContent();
        oShareUserContent.UserID = userId;
        oShareUserContent.NoteID = noteId;
    }

    public class ShareUserContent {

        public String UserID;
        public String NoteID;
    }
}
