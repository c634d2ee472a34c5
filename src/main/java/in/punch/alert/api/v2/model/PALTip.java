/*
 * Describes a tip a user submits: user ID, latitude and longitude, message, image and category,
 * each with a getter and setter. PalCreateTipModel wraps one instance.
 */
package in.punch.alert.api.v2.model;

public class PALTip {

    private String UserID;
    /**
     * Coordinates are strings, so no numeric range is enforced here.
     */
    private String Lat;
    private String Lon;
    private String Msg;
    private String Img;
    /**
     * Category is a primitive int, so it reads 0 until set.
     */
    private int Category;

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
