package in.punch.alert.api.v2.model.announcements;

import com.google.gson.annotations.SerializedName;

/**
 * One audience an announcement can go to (a role, department, list or supervisor), as the distribution options list it.
 */
public class SenderListResponseModel {

    @SerializedName("ID")
    private String id;
    @SerializedName("Name")
    private String name;
    @SerializedName("Type")
    private String type;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
