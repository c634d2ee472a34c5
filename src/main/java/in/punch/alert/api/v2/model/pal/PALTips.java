/*
 * Holds one tip record as plain text: every field, including coordinates, counters, the image flag
 * and the per-user DidThank and DidClear markers, is a String with a matching getter and setter
 * that stores or returns the value unchanged. Nothing is parsed, checked or defaulted here, so any
 * field left unset reads back as null, and callers must convert numbers and flags themselves. The
 * class is Serializable, so a whole instance can be passed or stored as one object.
 */
package in.punch.alert.api.v2.model.pal;

import java.io.Serializable;

public class PALTips implements Serializable {

    private String ID;
    private String UserID;
    private String NickName;
    private String Category;
    private String CategoryName;
    /**
     * Latitude and longitude stay as text; a caller that needs numbers must parse them and handle
     * null or malformed values.
     */
    private String Lat;
    private String Lon;
    private String Msg;
    private String CreatedDate;
    private String IsImgAvailable;
    /**
     * The three totals are counts carried as strings, so comparing or summing them needs a
     * conversion first.
     */
    private String TotalThanks;
    private String TotalCleared;
    private String TotalComments;
    /**
     * DidThank and DidClear hold whatever marker the payload supplies; nothing here maps them to a
     * boolean.
     */
    private String DidThank;
    private String DidClear;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public String getCategory() {
        return Category;
    }

    public void setCategory(String category) {
        Category = category;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(String categoryName) {
        CategoryName = categoryName;
    }

    public String getLat() {
        return Lat;
    }

    public void setLat(String lat) {
        Lat = lat;
    }

    public String getLon() {
        return Lon;
    }

    public void setLon(String lon) {
        Lon = lon;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String msg) {
        Msg = msg;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String createdDate) {
        CreatedDate = createdDate;
    }

    public String getIsImgAvailable() {
        return IsImgAvailable;
    }

    public void setIsImgAvailable(String isImgAvailable) {
        IsImgAvailable = isImgAvailable;
    }

    public String getTotalThanks() {
        return TotalThanks;
    }

    public void setTotalThanks(String totalThanks) {
        TotalThanks = totalThanks;
    }

    public String getTotalCleared() {
        return TotalCleared;
    }

    public void setTotalCleared(String totalCleared) {
        TotalCleared = totalCleared;
    }

    public String getTotalComments() {
        return TotalComments;
    }

    public void setTotalComments(String totalComments) {
        TotalComments = totalComments;
    }

    public String getDidThank() {
        return DidThank;
    }

    public void setDidThank(String didThank) {
        DidThank = didThank;
    }

    public String getDidClear() {
        return DidClear;
    }

    public void setDidClear(String didClear) {
        DidClear = didClear;
    }
}
