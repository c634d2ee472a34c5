/*
 * Holds an Address, Coords, ID and IsPrivate flag, plus OrgID, OrgLogo and OrgName, all as Strings
 * with getters and setters. None of the values is parsed or checked here.
 */
package in.punch.alert.api.v3.models.response;

public class GetAllFavorites {
    private String Address;
    /**
     * Coords is a single String, and splitting or parsing it is left to callers.
     */
    private String Coords;
    private String ID;
    /**
     * IsPrivate is text rather than a boolean, so callers compare the string, and a missing key
     * gives null.
     */
    private String IsPrivate;
    private String OrgID;
    private String OrgLogo;
    private String OrgName;

    public String getOrgID() {
        return OrgID;
    }

    public void setOrgID(String orgID) {
        OrgID = orgID;
    }

    public String getOrgName() {
        return OrgName;
    }

    public void setOrgName(String orgName) {
        OrgName = orgName;
    }

    public String getIsPrivate() {
        return IsPrivate;
    }

    public void setIsPrivate(String isPrivate) {
        IsPrivate = isPrivate;
    }

    public String getOrgLogo() {
        return OrgLogo;
    }

    public void setOrgLogo(String orgLogo) {
        OrgLogo = orgLogo;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getCoords() {
        return Coords;
    }

    public void setCoords(String coords) {
        Coords = coords;
    }
}
