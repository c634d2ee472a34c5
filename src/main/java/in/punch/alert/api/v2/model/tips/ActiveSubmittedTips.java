/*
 * Describes one submitted tip read from JSON: Gson maps each capitalized key onto a private field
 * through @SerializedName, and @Expose keeps these fields in setups limited to exposed fields.
 * Every mapped value, including coordinates, counts and distances, is a String. formatedDate
 * carries neither annotation and is filled through its setter; since it is not transient, Java
 * serialization writes it along with the rest.
 */
package in.punch.alert.api.v2.model.tips;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class ActiveSubmittedTips implements Serializable {

	/**
	 * The JSON key is ID while the field is iD; getID and setID are its accessors.
	 */
	@SerializedName("ID")
	@Expose
	private String iD;
	@SerializedName("TipOrigin")
	@Expose
	private String tipOrigin;
	@SerializedName("UserID")
	@Expose
	private String userID;
	@SerializedName("FullName")
	@Expose
	private String fullName;
	@SerializedName("Category")
	@Expose
	private String category;
	/**
	 * The category ID, name and icon fields arrive as separate strings; nothing here checks that
	 * they agree.
	 */
	@SerializedName("CategoryName")
	@Expose
	private String categoryName;
	@SerializedName("CategoryIconID")
	@Expose
	private String categoryIconID;
	@SerializedName("CategoryIconName")
	@Expose
	private String categoryIconName;
	/**
	 * Lat and Lon are held as text, so each must be parsed before any numeric use.
	 */
	@SerializedName("Lat")
	@Expose
	private String lat;
	@SerializedName("Lon")
	@Expose
	private String lon;
	@SerializedName("Msg")
	@Expose
	private String msg;
	/**
	 * Kept as raw text; nothing in this class parses it into formatedDate, so a caller must
	 * convert it and call setFormatedDate.
	 */
	@SerializedName("CreatedDate")
	@Expose
	private String createdDate;
	@SerializedName("TipImageAvailable")
	@Expose
	private String tipImageAvailable;
	/**
	 * The totals are strings too; Integer.parseInt throws NumberFormatException on an empty or
	 * non-numeric value.
	 */
	@SerializedName("TotalThanks")
	@Expose
	private String totalThanks;
	@SerializedName("TotalCleared")
	@Expose
	private String totalCleared;
	@SerializedName("TotalComments")
	@Expose
	private String totalComments;
	/**
	 * The four unit-specific distances, Distance and TimeLapse are taken as given in the input;
	 * none is computed from Lat and Lon here, and setting one leaves the others unchanged.
	 */
	@SerializedName("KilometersAway")
	@Expose
	private String kilometersAway;
	@SerializedName("MetersAway")
	@Expose
	private String metersAway;
	@SerializedName("MilesAway")
	@Expose
	private String milesAway;
	@SerializedName("FeetAway")
	@Expose
	private String feetAway;
	@SerializedName("Distance")
	@Expose
	private String distance;
	/**
	 * Held as given alongside CreatedDate; neither value is derived from the other in this class.
	 */
	@SerializedName("TimeLapse")
	@Expose
	private String timeLapse;

    // additional field used to store the converted date
	private Date formatedDate;
	
	/**
	 * Returns null until something sets it, because CreatedDate is never converted in this class.
	 */
	public Date getFormatedDate() {
		return formatedDate;
	}

	/**
	 * Stores the reference as given, so later changes to the passed Date object show through the
	 * getter.
	 */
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

	/**
	 * Like every setter here, it assigns without checks, so null or empty text is stored as is.
	 */
	public void setTimeLapse(String timeLapse) {
	this.timeLapse = timeLapse;
	}
}
