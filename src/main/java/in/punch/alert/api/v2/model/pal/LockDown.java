/*
 * Carries a user ID and a company ID for a lockdown call.
 */
package in.punch.alert.api.v2.model.pal;

public class LockDown {

    public String UserID;
    public String CompanyID;
}
