/*
 * Holds one submitted tip as read from a JSON response: each annotated field takes its value from
 * the capitalized key named in its @SerializedName, and callers read it back through a matching
 * getter. Every mapped value is kept as a String, including coordinates, counts and distances, so
 * any arithmetic or sorting on them must parse first and handle a null or non-numeric value. The
 * single Date field has no JSON mapping and is filled only through its setter. Getters and setters
 * read and write the fields directly, with no checks or conversion.
 */
package in.punch.alert.api.v3.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class ActiveSubmittedTips implements Serializable {

    /**
     * The JSON key is "ID" while the field is iD; the accessors are getID and setID, so renaming
     * the field does not change what JSON key it maps to.
     */
    @Expose
    @SerializedName(value = "ID")
    private String iD;

    private Date formatedDate;
    @Expose
    @SerializedName(value = "TipOrigin")
    private String tipOrigin;
    @Expose
    @SerializedName(value = "UserID")
    private String userID;
    @Expose
    @SerializedName(value = "FullName")
    private String fullName;
    @Expose
    @SerializedName(value = "Category")
    private String category;
    @Expose
    @SerializedName(value = "CategoryName")
    private String categoryName;
    @Expose
    @SerializedName(value = "CategoryIconID")
    private String categoryIconID;
    @Expose
    @SerializedName(value = "CategoryIconName")
    private String categoryIconName;
    /**
     * Latitude and longitude stay text exactly as received; nothing here checks their range or
     * format.
     */
    @Expose
    @SerializedName(value = "Lat")
    private String lat;
    @Expose
    @SerializedName(value = "Lon")
    private String lon;
    @Expose
    @SerializedName(value = "Msg")
    private String msg;
    @Expose
    @SerializedName(value = "CreatedDate")
    private String createdDate;
    /**
     * A string flag, not a boolean, so any test on it must compare against the literal value the
     * response sends.
     */
    @Expose
    @SerializedName(value = "TipImageAvailable")
    private String tipImageAvailable;
    /**
     * The three totals are strings as well, so a missing key leaves null rather than zero.
     */
    @Expose
    @SerializedName(value = "TotalThanks")
    private String totalThanks;
    @Expose
    @SerializedName(value = "TotalCleared")
    private String totalCleared;
    @Expose
    @SerializedName(value = "TotalComments")
    private String totalComments;
    /**
     * The four distance fields each arrive as their own string. No conversion links them, so
     * setting one leaves the other three unchanged and they agree only if the response made them
     * agree.
     */
    @Expose
    @SerializedName(value = "KilometersAway")
    private String kilometersAway;
    @Expose
    @SerializedName(value = "MetersAway")
    private String metersAway;
    @Expose
    @SerializedName(value = "MilesAway")
    private String milesAway;
    @Expose
    @SerializedName(value = "FeetAway")
    private String feetAway;
    /**
     * Kept apart from the unit-specific distance fields and not computed from them.
     */
    @Expose
    @SerializedName(value = "Distance")
    private String distance;
    @Expose
    @SerializedName(value = "TimeLapse")
    private String timeLapse;

    /**
     * Returns null until setFormatedDate has been called.
     */
    public Date getFormatedDate() {
        return formatedDate;
    }

    public void setFormatedDate(Date formatedDate) {
        this.formatedDate = formatedDate;
    }

    public String getID() {
        return iD;
    }

    public void setID(String iD) {
        this.iD = iD;
    }

    public String getTipOrigin() {
        return tipOrigin;
    }

    public void setTipOrigin(String tipOrigin) {
        this.tipOrigin = tipOrigin;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryIconID() {
        return categoryIconID;
    }

    public void setCategoryIconID(String categoryIconID) {
        this.categoryIconID = categoryIconID;
    }

    public String getCategoryIconName() {
        return categoryIconName;
    }

    public void setCategoryIconName(String categoryIconName) {
        this.categoryIconName = categoryIconName;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getTipImageAvailable() {
        return tipImageAvailable;
    }

    public void setTipImageAvailable(String tipImageAvailable) {
        this.tipImageAvailable = tipImageAvailable;
    }

    public String getTotalThanks() {
        return totalThanks;
    }

    public void setTotalThanks(String totalThanks) {
        this.totalThanks = totalThanks;
    }

    public String getTotalCleared() {
        return totalCleared;
    }

    public void setTotalCleared(String totalCleared) {
        this.totalCleared = totalCleared;
    }

    public String getTotalComments() {
        return totalComments;
    }

    public void setTotalComments(String totalComments) {
        this.totalComments = totalComments;
    }

    public String getKilometersAway() {
        return kilometersAway;
    }

    public void setKilometersAway(String kilometersAway) {
        this.kilometersAway = kilometersAway;
    }

    public String getMetersAway() {
        return metersAway;
    }

    public void setMetersAway(String metersAway) {
        this.metersAway = metersAway;
    }

    public String getMilesAway() {
        return milesAway;
    }

    public void setMilesAway(String milesAway) {
        this.milesAway = milesAway;
    }

    public String getFeetAway() {
        return feetAway;
    }

    public void setFeetAway(String feetAway) {
        this.feetAway = feetAway;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getTimeLapse() {
        return timeLapse;
    }

    public void setTimeLapse(String timeLapse) {
        this.timeLapse = timeLapse;
    }

}
