/*
 * Holds a user ID, a variable, a VType and a country as strings for a verification send, with JSON
 * keys set by Gson SerializedName annotations.
 */
package in.punch.alert.api.v3.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SendVerification {

    @Expose
    @SerializedName(value = "UserID")
    private String userID;
    /**
     * Variable and VType are plain strings; nothing here checks them against each other or against
     * Country.
     */
    @Expose
    @SerializedName(value = "Variable")
    private String variable;
    @Expose
    @SerializedName(value = "VType")
    private String vType;
    @Expose
    @SerializedName(value = "Country")
    private String country;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getVariable() {
        return variable;
    }

    public void setVariable(String variable) {
        this.variable = variable;
    }

    /**
     * The accessors are named VType while the field is vType; the wire key is VType either way.
     */
    public String getVType() {
        return vType;
    }

    public void setVType(String vType) {
        this.vType = vType;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

}
