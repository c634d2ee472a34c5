/*
 * Holds an announcement audio entry's ID, file name and media URL as plain strings behind getters
 * and setters. It has no name mapping annotations, so any field-name-based mapping uses the
 * capitalized names ID, FileName and MediaURL as they are.
 */
package in.punch.alert.api.v3.models.response;

public class AnnouncementAudioModel {
    private String ID;
    private String FileName;
    private String MediaURL;

    /**
     * Leaves all three fields null until they are set.
     */
    public AnnouncementAudioModel() {
        // empty constructor
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
    }

    public String getMediaURL() {
        return MediaURL;
    }

    public void setMediaURL(String mediaURL) {
        MediaURL = mediaURL;
    }
}
