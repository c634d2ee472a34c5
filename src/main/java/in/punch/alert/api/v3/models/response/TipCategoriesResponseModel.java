/*
 * Maps one tip category from a JSON payload. Gson fills the four annotated fields from their
 * capitalised keys, and the getters and setters read and replace those values with no checks or
 * conversion.
 */
package in.punch.alert.api.v3.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TipCategoriesResponseModel {
    @SerializedName(value = "ID")
    @Expose
    private String iD;

    @SerializedName(value = "OrgOrPublic")
    @Expose
    private String orgOrPublic;

    @SerializedName(value = "Name")
    @Expose
    private String name;

    /**
     * Holds the TipIconURLs entries as parsed. A missing "Icons" key leaves this null rather than
     * an empty list, so callers must test for null before iterating.
     */
    @SerializedName(value = "Icons")
    @Expose
    private List<TipIconURLs> icons;

    public String getID() {
        return iD;
    }

    public void setID(String iD) {
        this.iD = iD;
    }

    public String getOrgOrPublic() {
        return orgOrPublic;
    }

    public void setOrgOrPublic(String orgOrPublic) {
        this.orgOrPublic = orgOrPublic;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<TipIconURLs> getIcons() {
        return icons;
    }

    public void setIcons(List<TipIconURLs> icons) {
        this.icons = icons;
    }
}
