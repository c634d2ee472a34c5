/*
 * Holds one alert record as plain text fields: area, timing, headline, type, sender, description,
 * shape data and three icon addresses, each reached through its own getter and setter. Nothing is
 * parsed, checked or derived, so every value comes back exactly as it was stored, and any unset
 * field stays null. Because the class is Serializable, a whole record can be passed through Java
 * serialization, and its default serial form changes whenever a field is added, removed or
 * renamed.
 */
package in.punch.alert.api.v3.models.response;

import java.io.Serializable;

public class IPawsAlertsResponseData implements Serializable {
    private String Area;
    private String AreaDescription;
    private String AgedDate;
    /**
     * Coordinates and GeoJSON are kept as raw strings; any geometry parsing has to happen in the
     * caller.
     */
    private String Coords;
    /**
     * Effective, Expires, Start, StartLocal and AgedDate are all unparsed text, so comparing or
     * sorting them needs conversion elsewhere.
     */
    private String Effective;
    private String Expires;
    private String GeoJSON;
    private String Start;
    private String StartLocal;
    private String Headline;
    private String AlertType;
    /**
     * The three icon fields are independent, so setting one format fills in none of the others.
     */
    private String IconUri_Svg;
    private String IconUri_Png;
    private String Sender;
    private String Description;
    private String IconUri_Pdf;

    public String getAgedDate() {
        return AgedDate;
    }

    public void setAgedDate(String agedDate) {
        AgedDate = agedDate;
    }

    public String getAlertType() {
        return AlertType;
    }

    public void setAlertType(String alertType) {
        AlertType = alertType;
    }

    public String getArea() {
        return Area;
    }

    public void setArea(String area) {
        Area = area;
    }

    public String getAreaDescription() {
        return AreaDescription;
    }

    public void setAreaDescription(String areaDescription) {
        AreaDescription = areaDescription;
    }

    public String getCoords() {
        return Coords;
    }

    public void setCoords(String coords) {
        Coords = coords;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getEffective() {
        return Effective;
    }

    public void setEffective(String effective) {
        Effective = effective;
    }

    public String getExpires() {
        return Expires;
    }

    public void setExpires(String expires) {
        Expires = expires;
    }

    public String getGeoJSON() {
        return GeoJSON;
    }

    public void setGeoJSON(String geoJSON) {
        GeoJSON = geoJSON;
    }

    public String getHeadline() {
        return Headline;
    }

    public void setHeadline(String headline) {
        Headline = headline;
    }

    public String getIconUri_Pdf() {
        return IconUri_Pdf;
    }

    public void setIconUri_Pdf(String iconUriPdf) {
        IconUri_Pdf = iconUriPdf;
    }

    public String getIconUri_Png() {
        return IconUri_Png;
    }

    public void setIconUri_Png(String iconUriPng) {
        IconUri_Png = iconUriPng;
    }

    public String getIconUri_Svg() {
        return IconUri_Svg;
    }

    public void setIconUri_Svg(String iconUriSvg) {
        IconUri_Svg = iconUriSvg;
    }

    public String getSender() {
        return Sender;
    }

    public void setSender(String sender) {
        Sender = sender;
    }

    public String getStart() {
        return Start;
    }

    public void setStart(String start) {
        Start = start;
    }

    public String getStartLocal() {
        return StartLocal;
    }

    public void setStartLocal(String startLocal) {
        StartLocal = startLocal;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    /**
     * Declared after the methods but an ordinary instance field like the rest, null until
     * setIdentifier is called.
     */
    private String identifier;
}
