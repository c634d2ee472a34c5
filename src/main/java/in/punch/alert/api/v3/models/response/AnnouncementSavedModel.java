/*
 * Holds a Msg and a Title string pair. With no @SerializedName, any name-based mapping sees the
 * capitalized field names exactly as written.
 */
package in.punch.alert.api.v3.models.response;

import java.io.Serializable;

public class AnnouncementSavedModel implements Serializable {

    private String Msg;
    private String Title;

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String msg) {
        Msg = msg;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }
}
