/*
 * Carries one attendance report for an emergency: the reporting user, values and notes for missing
 * people, extras and guests, the None and Everyone values, and temp and device IDs. Each field is
 * bound by Gson's @SerializedName to a capitalised JSON key, and @Expose keeps it when Gson is
 * built to skip unannotated fields. setOthersToDefault resets the report values so a caller can
 * then set only what applies.
 */
package in.punch.alert.api.v2.model.emergency;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AttendanceDetailsRequestModel {

    /**
     * Every value is a String, so numbers and flags travel as JSON strings such as "0" rather than
     * as JSON numbers.
     */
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

    @Expose
    @SerializedName(value = "TempID")
    private String tempID;


    @Expose
    @SerializedName(value = "DeviceID")
    private String deviceID;

    public String getTempID() {
        return tempID;
    }

    public void setTempID(String tempID) {
        this.tempID = tempID;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public String getEmergencyID() {
        return emergencyID;
    }

    public void setEmergencyID(String emergencyID) {
        this.emergencyID = emergencyID;
    }

    public String getEveryone() {
        return everyone;
    }

    public void setEveryone(String everyone) {
        this.everyone = everyone;
    }

    public String getExtras() {
        return extras;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public String getExtrasNotes() {
        return extrasNotes;
    }

    public void setExtrasNotes(String extrasNotes) {
        this.extrasNotes = extrasNotes;
    }

    public String getGuests() {
        return guests;
    }

    public void setGuests(String guests) {
        this.guests = guests;
    }

    public String getGuestsNotes() {
        return guestsNotes;
    }

    public void setGuestsNotes(String guestsNotes) {
        this.guestsNotes = guestsNotes;
    }

    public String getMissing() {
        return missing;
    }

    public void setMissing(String missing) {
        this.missing = missing;
    }

    public String getMissingNotes() {
        return missingNotes;
    }

    public void setMissingNotes(String missingNotes) {
        this.missingNotes = missingNotes;
    }

    public String getNone() {
        return none;
    }

    public void setNone(String none) {
        this.none = none;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    /**
     * Sets Missing, Extras, Everyone, None and Guests to "0" and the three notes to "", leaving
     * EmergencyID, UserID, TempID and DeviceID unchanged. Call it before setting the values a
     * report needs, because calling it afterwards would overwrite them; for example, calling it
     * and then setMissing("2") sends Missing "2" with Extras, Guests, Everyone and None all "0"
     * and every note "".
     */
    public void setOthersToDefault() {
        setMissing("0");
        setMissingNotes("");
        setExtras("0");
        setExtrasNotes("");
        setEveryone("0");
        setNone("0");
        setGuests("0");
        setGuestsNotes("");

    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }
}
