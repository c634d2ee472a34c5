/*
 * Holds one home-feed item read from JSON, with most fields bound by Gson to their @SerializedName
 * keys and exposed through plain getters and setters. All values stay raw Strings, including
 * coordinates, counts and dates. getAgedDate turns CreatedDateUTC into a relative label such as "2
 * hours ago", measured against the current UTC time and recomputed on each call. A null date
 * yields "Just now". CategoryID, declared near the end, carries no annotations, unlike the other
 * fields.
 */
package in.punch.alert.api.v3.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class CommonHomeFeedResponse implements Serializable {


    @Expose
    @SerializedName("CategoryName")
    private String categoryName;
    @Expose
    @SerializedName("CommentsEnabled")
    private String commentsEnabled;
    /**
     * Both a local and a UTC creation time arrive. Only CreatedDateUTC feeds getAgedDate;
     * CreatedDateLocal is returned as stored.
     */
    @Expose
    @SerializedName("CreatedDateLocal")
    private String createdDateLocal;
    @Expose
    @SerializedName("CreatedDateUTC")
    private String createdDateUTC;
    /**
     * Lat and Lon are text, so callers must parse them to numbers and handle null themselves.
     */
    @Expose
    @SerializedName("Lat")
    private String lat;
    @Expose
    @SerializedName("Lon")
    private String lon;
    @Expose
    @SerializedName("MediaType")
    private String mediaType;
    @Expose
    @SerializedName("Media")
    private String media;
    @Expose
    @SerializedName("MediaPlayDuration")
    private String mediaPlayDuration;
    /**
     * NumComments is a String, so counting or comparing it requires parsing by the caller.
     */
    @Expose
    @SerializedName("NumComments")
    private String numComments;
    @Expose
    @SerializedName("OrgID")
    private String orgID;
    @Expose
    @SerializedName("OrgLogo")
    private String orgLogo;
    @Expose
    @SerializedName("OrgName")
    private String orgName;
    @Expose
    @SerializedName("SubmittedByUserID")
    private String submittedByUserID;
    @Expose
    @SerializedName("SubmittedByUserImage")
    private String submittedByUserImage;
    @Expose
    @SerializedName("SubmittedByUserName")
    private String submittedByUserName;
    @Expose
    @SerializedName("Title")
    private String title;
    @Expose
    @SerializedName("Txt")
    private String txt;
    /**
     * What and WhatID are stored as received, and nothing here checks one against the other.
     */
    @Expose
    @SerializedName("What")
    private String what;
    @Expose
    @SerializedName("WhatID")
    private String whatID;
    /**
     * Var1, Var2 and Var3 are stored and returned unchanged; nothing in this class reads them.
     */
    @Expose
    @SerializedName("Var1")
    private String var1;
    @Expose
    @SerializedName("Var2")
    private String var2;
    @Expose
    @SerializedName("Var3")
    private String var3;
    /**
     * The field names keep the underscore from the JSON keys IconUrl_Activity and IconUrl_Map, and
     * the accessors follow them.
     */
    @Expose
    @SerializedName("IconUrl_Activity")
    private String iconUrl_Activity;
    @Expose
    @SerializedName("IconUrl_Map")
    private String iconUrl_Map;

    public String getIconUrl_Activity() {
        return iconUrl_Activity;
    }

    public void setIconUrl_Activity(String iconUrl_Activity) {
        this.iconUrl_Activity = iconUrl_Activity;
    }

    /**
     * Only a getter exists for iconUrl_Map, so its value comes from deserialization.
     */
    public String getIconUrl_Map() {
        return iconUrl_Map;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCommentsEnabled() {
        return commentsEnabled;
    }

    public void setCommentsEnabled(String commentsEnabled) {
        this.commentsEnabled = commentsEnabled;
    }

    public String getCreatedDateLocal() {
        return createdDateLocal;
    }

    public void setCreatedDateLocal(String createdDateLocal) {
        this.createdDateLocal = createdDateLocal;
    }

    public String getCreatedDateUTC() {
        return createdDateUTC;
    }

    public void setCreatedDateUTC(String createdDateUTC) {
        this.createdDateUTC = createdDateUTC;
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

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getMedia() {
        return media;
    }

    public void setMedia(String media) {
        this.media = media;
    }

    public String getMediaPlayDuration() {
        return mediaPlayDuration;
    }

    public void setMediaPlayDuration(String mediaPlayDuration) {
        this.mediaPlayDuration = mediaPlayDuration;
    }

    public String getNumComments() {
        return numComments;
    }

    public void setNumComments(String numComments) {
        this.numComments = numComments;
    }

    public String getOrgID() {
        return orgID;
    }

    public void setOrgID(String orgID) {
        this.orgID = orgID;
    }

    public String getOrgLogo() {
        return orgLogo;
    }

    public void setOrgLogo(String orgLogo) {
        this.orgLogo = orgLogo;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getSubmittedByUserID() {
        return submittedByUserID;
    }

    public void setSubmittedByUserID(String submittedByUserID) {
        this.submittedByUserID = submittedByUserID;
    }

    public String getSubmittedByUserImage() {
        return submittedByUserImage;
    }

    public void setSubmittedByUserImage(String submittedByUserImage) {
        this.submittedByUserImage = submittedByUserImage;
    }

    public String getSubmittedByUserName() {
        return submittedByUserName;
    }

    public void setSubmittedByUserName(String submittedByUserName) {
        this.submittedByUserName = submittedByUserName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public String getVar1() {
        return var1;
    }

    public void setVar1(String var1) {
        this.var1 = var1;
    }

    public String getVar2() {
        return var2;
    }

    public void setVar2(String var2) {
        this.var2 = var2;
    }

    public String getVar3() {
        return var3;
    }

    public void setVar3(String var3) {
        this.var3 = var3;
    }

    /**
     * Recomputed from createdDateUTC on every call, so an item kept in memory shows an advancing
     * label.
     */
    public String getAgedDate() {
        return getCalculatedDate(getCreatedDateUTC());
    }

    public String getWhatID() {
        return whatID;
    }

    public void setWhatID(String whatID) {
        this.whatID = whatID;
    }

    public String getWhat() {
        return what;
    }

    public void setWhat(String what) {
        this.what = what;
    }

    // Current UTC time is formatted and re-parsed in UTC, so both sides are read in the same zone.
    private String getCalculatedDate(String createdDateUTC) {
        // This default is what callers get for null input, a parse failure, or a zero or negative
        // age.
        String createdDate = "Just now";

        if (createdDateUTC == null)
            return "Just now";

        // This formatter renders the current time as UTC text.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Formatting and re-parsing truncates the current time to whole seconds, the precision of
        // the pattern.
        String serverTime = dateFormat.format(new Date());
        // smf is the only formatter used for parsing. It is set to UTC too, so no daylight saving
        // change falls between the two values.
        SimpleDateFormat smf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
        smf.setTimeZone(TimeZone.getTimeZone("UTC"));

        try {
            Date fullDate = smf.parse(createdDateUTC);
            Date newFullServerDate = smf.parse(serverTime);

            // Worked example: a diff of 3,725,000 ms gives seconds 5, minutes 2, hours 1 and days
            // 0, so the chain below reports "1 hour ago".
            long diff = newFullServerDate.getTime() - fullDate.getTime();
            long seconds = diff / 1000 % 60;
            long minutes = diff / (60 * 1000) % 60;
            long hours = diff / (60 * 60 * 1000) % 24;
            long days = diff / (24 * 60 * 60 * 1000);

            // Only the largest nonzero unit is printed, singular at exactly 1. A negative diff
            // leaves every unit at zero or below, so it falls through to "Just now".
            if (days > 0) {
                if (days == 1) {
                    createdDate = days + " day ago";
                } else {
                    createdDate = days + " days ago";
                }
            } else if (hours > 0) {
                if (hours == 1) {
                    createdDate = hours + " hour ago";
                } else {
                    createdDate = hours + " hours ago";
                }
            } else if (minutes > 0) {
                if (minutes == 1) {
                    createdDate = minutes + " minute ago";
                } else {
                    createdDate = minutes + " minutes ago";
                }
            } else if (seconds > 0) {
                if (seconds == 1) {
                    createdDate = seconds + " second ago";
                } else {
                    createdDate = seconds + " seconds ago";
                }
            } else {
                createdDate = "Just now";
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return createdDate;
    }

    private String CategoryID;

    public String getCategoryID() {
        return CategoryID;
    }

    public void setCategoryID(String categoryID) {
        CategoryID = categoryID;
    }
}
