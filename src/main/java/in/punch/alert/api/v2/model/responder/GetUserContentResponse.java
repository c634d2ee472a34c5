/*
 * One user-submitted content item as text fields, with helpers that shorten the Line1 time and
 * test the share status.
 */
package in.punch.alert.api.v2.model.responder;

public class GetUserContentResponse {

    public static final String SHARE_STATUS_NOT_SHARED = "Not Shared";

    public String Line1;
    public String Line2;
    public String Line3;
    public String NoteID;
    public String NoteType;
    public boolean isAudioPlaying = false;

    /**
     * Keeps the first two colon-separated parts of Line1, so "10:45:30" becomes "10:45".
     */
    public String getLine1Time(){
        String[] arr = Line1.split(":");
        return arr[0] + ":" + arr[1];
    }

    public String SubmittedBy;
    public String Company;
    public String Label;
    public String Icon;
    public String MediaURL;
    public String ShareStatus;
    public String CreatedDate;
    public String UL1;
    public String UL2;
    public String UL3;
    public String UL4;
    public String IsPublic;
    public String IsActive;
    public String ReviewedBy;
    public String ReviewedDate;
    public String ModifiedDate;
    public String videoPath;
    public String AudioPath;
    public String imageBase64;

    /**
     * False when ShareStatus is null or exactly "Not Shared"; any other text, including a
     * different casing, counts as shared.
     */
    public boolean isShared(){
        return ShareStatus != null && !ShareStatus.equals(SHARE_STATUS_NOT_SHARED);
    }
}
