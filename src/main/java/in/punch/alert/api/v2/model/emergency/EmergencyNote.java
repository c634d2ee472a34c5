/*
 * Public record of one emergency note with its author, dates, media fields, text and label;
 * getMessageType maps the NoteType text to one of the four enum kinds.
 */
package in.punch.alert.api.v2.model.emergency;

public class EmergencyNote {
    public String NoteType;
    public String Name;
    public String CreatedDate;
    public String ModifiedDate;
    public String NoteID;
    public String UserID;
    public String FullName;
    public String Img;
    public String Voice;
    public String Video;
    public String NotesTxt;
    public String Label;

    /**
     * Matches exact strings, so "Voice Note" gives AUDIO, while any other text, such as "voice
     * note", falls through to TEXT. A null NoteType throws NullPointerException at the first
     * equals.
     */
    public MESSAGE_TYPES getMessageType() {

        if (NoteType.equals("Voice Note")) {
            return MESSAGE_TYPES.AUDIO;
        } else if (NoteType.equals("Image Note")) {
            return MESSAGE_TYPES.IMAGE;
        } else if (NoteType.equals("Video Note")) {
            return MESSAGE_TYPES.VIDEO;
        } else {
            return MESSAGE_TYPES.TEXT;
        }


    }


    public enum MESSAGE_TYPES {

        AUDIO,
        TEXT,
        IMAGE,
        VIDEO
    }

}
