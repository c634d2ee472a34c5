/*
 * Holds one attendance record returned for an emergency: the request's report fields plus a record
 * ID and created and modified dates. Gson maps each field to its capitalised JSON key through
 * @SerializedName. The accessor names follow those keys, so getID and setID work on the field iD.
 * setOthersToDefault gives the report fields the same defaults that the request model uses.
 */
package in.punch.alert.api.v2.model.emergency;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AttendanceDetailsResponseModel {

    @Expose
    @SerializedName(value = "ID")
    private String iD;

    @Expose
    @SerializedName(value = "EmergencyID")
    private String emergencyID;
    @Expose
    @SerializedName(value = "UserID")
    private String userID;
    @Expose
    @SerializedName(value = "Missing")
    private String missing;
    @Expose
    @SerializedName(value = "MissingNotes")
    private String missingNotes;
    @Expose
    @SerializedName(value = "Extras")
    private String extras;
    @Expose
    @SerializedName(value = "ExtrasNotes")
    private String extrasNotes;
    @Expose
    @SerializedName(value = "Guests")
    private String guests;
    @Expose
    @SerializedName(value = "GuestsNotes")
    private String guestsNotes;
    @Expose
    @SerializedName(value = "None")
    private String none;
    @Expose
    @SerializedName(value = "Everyone")
    private String everyone;
    /**
     * Both dates stay as raw strings; nothing in this class parses them, so their format is
     * whatever the JSON held.
     */
    @Expose
    @SerializedName(value = "ModifiedDate")
    private String modifiedDate;
    @Expose
    @SerializedName(value = "CreatedDate")
    private String createdDate;

    public String getID() {
        return iD;
    }

    public void setID(String id) {
        this.iD = id;
    }

    public String getEmergencyID() {
        return emergencyID;
    }

    public void setEmergencyID(String emergencyID) {
        this.emergencyID = emergencyID;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getEveryone() {
        return everyone;
    }

    public void setEveryone(String everyone) {
        this.everyone = everyone;
    }

    public String getMissing() {
        return missing;
    }

    public void setMissing(String missing) {
        this.missing = missing;
    }

    public String getExtras() {
        return extras;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public String getGuests() {
        return guests;
    }

    public void setGuests(String guests) {
        this.guests = guests;
    }

    public String getNone() {
        return none;
    }

    public void setNone(String none) {
        this.none = none;
    }

    public String getMissingNotes() {
        return missingNotes;
    }

    public void setMissingNotes(String missingNotes) {
        this.missingNotes = missingNotes;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getExtrasNotes() {
        return extrasNotes;
    }

    public void setExtrasNotes(String extrasNotes) {
        this.extrasNotes = extrasNotes;
    }

    public String getGuestsNotes() {
        return guestsNotes;
    }

    public void setGuestsNotes(String guestsNotes) {
        this.guestsNotes = guestsNotes;
    }

    public String getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(String modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    /**
     * Sets Missing, Extras, Everyone, Guests and None to "0" and the three notes to "", while ID,
     * EmergencyID, UserID and both dates keep their values. The calls run in a different order
     * from the request model's, but each setter touches one field, so the end state is the same.
     */
    public void setOthersToDefault() {
        setMissing("0");
        setMissingNotes("");
        setExtras("0");
        setExtrasNotes("");
        setEveryone("0");
        setGuests("0");
        setGuestsNotes("");
        setNone("0");
    }
}
