/*
 * Read-only result filled by Gson: orgID names the organisation and categories holds its
 * Categories array, which is null when the key is absent.
 */
package in.punch.alert.api.v3.models.response;

import com.google.gson.annotations.SerializedName;
import in.punch.alert.api.v2.model.company.Categories;

/**
 * The emergency categories of one of the user's organisations.
 */
public class AllCategories {

    @SerializedName("OrgID")
    private String orgID;
    @SerializedName("Categories")
    private Categories[] categories;

    public String getOrgID() {
        return orgID;
    }

    public Categories[] getCategories() {
        return categories;
    }
}
