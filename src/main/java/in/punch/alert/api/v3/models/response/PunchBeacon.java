/*
 * Maps one beacon record from JSON through Gson. Each field is bound to its capitalised JSON key,
 * and every value is stored as a string. Latitude, longitude, major and minor are turned into
 * numbers only when read, and text that can't be parsed falls back to zero. The distance field has
 * no JSON mapping; it is filled in by whoever computes it through setDistance. The fields are also
 * public, so their raw strings can be read and written directly.
 */
package in.punch.alert.api.v3.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PunchBeacon {

    @SerializedName("BeaconID")
    @Expose
    public String beaconID;
    @SerializedName("BeaconName")
    @Expose
    public String beaconName;
    @SerializedName("ICN")
    @Expose
    public String iCN;
    @SerializedName("OrgID")
    @Expose
    public String orgID;
    @SerializedName("OrgName")
    @Expose
    public String orgName;
    @SerializedName("GeoFenceID")
    @Expose
    public String geoFenceID;
    @SerializedName("GeoFenceName")
    @Expose
    public String geoFenceName;
    @SerializedName("Lat")
    @Expose
    public String lat;
    @SerializedName("Lon")
    @Expose
    public String lon;
    @SerializedName("UUID")
    @Expose
    public String uUID;
    @SerializedName("Major")
    @Expose
    public String major;
    @SerializedName("Minor")
    @Expose
    public String minor;

    public double distance;

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }


    public String getBeaconID() {
        return beaconID;
    }

    public void setBeaconID(String beaconID) {
        this.beaconID = beaconID;
    }

    public String getBeaconName() {
        return beaconName;
    }

    public void setBeaconName(String beaconName) {
        this.beaconName = beaconName;
    }

    public String getiCN() {
        return iCN;
    }

    public void setiCN(String iCN) {
        this.iCN = iCN;
    }

    public String getOrgID() {
        return orgID;
    }

    public void setOrgID(String orgID) {
        this.orgID = orgID;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getGeoFenceID() {
        return geoFenceID;
    }

    public void setGeoFenceID(String geoFenceID) {
        this.geoFenceID = geoFenceID;
    }

    public String getGeoFenceName() {
        return geoFenceName;
    }

    public void setGeoFenceName(String geoFenceName) {
        this.geoFenceName = geoFenceName;
    }

    /**
     * The setters for lat, lon, major and minor take strings, but their getters return parsed
     * numbers, so there is no getter for the raw text.
     */
    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getuUID() {
        return uUID;
    }

    public void setuUID(String uUID) {
        this.uUID = uUID;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public void setMinor(String minor) {
        this.minor = minor;
    }

    /**
     * Integer.valueOf rejects decimals, surrounding spaces and values outside the int range. For
     * example, "105" gives 105, while "10.5", " 7" and "3000000000" all give 0. A returned 0
     * therefore cannot be told apart from a real 0.
     */
    public int getMajor(){
        try{
            return Integer.valueOf(major);
        }catch (NumberFormatException e){
            return 0;
        }
    }

    public int getMinor(){
        try{
            return Integer.valueOf(minor);
        }catch (NumberFormatException e){
            return 0;
        }
    }

    /**
     * Double.valueOf trims surrounding whitespace, so " 12.5" gives 12.5. Non-numeric text such as
     * "abc" gives 0.0, which is also a valid coordinate.
     */
    public double getLat(){
        try{
            return Double.valueOf(lat);
        }catch (NumberFormatException e){
            return 0.0;
        }
    }

    public double getLon(){
        try{
            return Double.valueOf(lon);
        }catch (NumberFormatException e){
            return 0.0;
        }
    }
}
