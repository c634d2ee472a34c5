/*
 * Holds an organisation tip submission: company ID, beacons, image, coordinates, message, category
 * and user ID, each behind a plain getter and setter.
 */
package in.punch.alert.api.v2.model.orgtip;

public class OrgTip {

    private String CompanyID;
    private String Beacons;
    private String Img;
    /**
     * Latitude and longitude are kept as strings, not numbers, so no range or format check happens
     * here.
     */
    private String Lat;
    private String Lon;
    private String Msg;
    /**
     * Category is a primitive int, so an unset category reads as 0 rather than null, unlike every
     * other field here.
     */
    private int Category;
    private String UserID;

    public String getCompanyID() {
        return CompanyID;
    }

    public void setCompanyID(String companyID) {
        CompanyID = companyID;
    }

    public String getBeacons() {
        return Beacons;
    }

    public void setBeacons(String beacons) {
        Beacons = beacons;
    }

    public String getImg() {
        return Img;
    }

    public void setImg(String img) {
        Img = img;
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

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public int getCategory() {
        return Category;
    }

    public void setCategory(int category) {
        Category = category;
    }
}
