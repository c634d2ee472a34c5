/*
 * Holds one announcement with public String fields, including its read state as text.
 */
package in.punch.alert.api.v3.models.response;

import java.io.Serializable;

public class Announcement implements Serializable {

    private static final String TAG = "Announcement";

    public String ID;
    public String CreatedDate;
    public String Title;
    public String ResponseType;
    public String Txt;
    public String IsRead;
    public String ReadDate;
    public String UserResponse;
    public String UserResponseComments;
    public String IsAudioAvailable;
    public String Company;


    /**
     * True only when IsRead is exactly "1". A null value, "0", or any other text such as "true"
     * gives false.
     */
    public boolean isRead() {
        return IsRead != null && IsRead.equals("1");
    }
}
