/*
 * Holds one audience row that Gson reads and writes under the annotated keys. A screen flips
 * checked as the user ticks rows, and because the class is Serializable the object can be passed
 * between screens.
 */
package in.punch.alert.api.v2.model.announcements;

import com.google.gson.annotations.SerializedName;
import in.punch.alert.datamodels.SenderType;
import java.io.Serializable;

/**
 * One row of the announcement audience list: a header row for each sender type, or a role, department, list or supervisor that can be checked.
 */
public class AnnouncementSendToModel implements Serializable {

    @SerializedName("ID")
    private String id;
    @SerializedName("Name")
    private String name;
    /**
     * Both flags are primitives, so a row whose JSON lacks IsHeader or Checked reads as false: not
     * a header and not ticked.
     */
    @SerializedName("IsHeader")
    private boolean isHeader;
    @SerializedName("Checked")
    private boolean checked;
    @SerializedName("SenderType")
    private SenderType senderType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The accessors are named getIsHeader and getChecked rather than isHeader and isChecked.
     */
    public boolean getIsHeader() {
        return isHeader;
    }

    public void setIsHeader(boolean isHeader) {
        this.isHeader = isHeader;
    }

    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public SenderType getSenderType() {
        return senderType;
    }

    public void setSenderType(SenderType senderType) {
        this.senderType = senderType;
    }
}
