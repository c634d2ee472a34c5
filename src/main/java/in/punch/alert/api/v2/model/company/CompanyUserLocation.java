/*
 * Public record of one user's device position, name, roles and modified date, all as strings.
 */
package in.punch.alert.api.v2.model.company;

public class CompanyUserLocation {
    public String UserID;
    public String FullName;
    public String DeviceName;
    public String Lat;
    public String Lon;
    public String ModifiedDate;
    public String Role;
    public String AppRole;
}
