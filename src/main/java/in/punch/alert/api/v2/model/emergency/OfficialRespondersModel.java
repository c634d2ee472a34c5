/*
 * Holds the OfficialResponders and IsMonitored values as plain Strings. Neither is converted to a
 * number or boolean here, so callers interpret the text themselves.
 */
package in.punch.alert.api.v2.model.emergency;

public class OfficialRespondersModel {

    private String OfficialResponders;
    private String IsMonitored;

    public String getIsMonitored() {
        return IsMonitored;
    }

    public void setIsMonitored(String isMonitored) {
        IsMonitored = isMonitored;
    }

    public String getOfficialResponders() {
        return OfficialResponders;
    }

    public void setOfficialResponders(String officialResponders) {
        OfficialResponders = officialResponders;
    }
}
