/*
 * Carries the organisation ID for creating a public network subscription.
 */
package in.punch.alert.api.v2.model.networks;

public class CreateUserPublicNetworkSubscription {

    private String OrgID;

    public String getOrgID() {
        return OrgID;
    }

    public void setOrgID(String ID) {
        this.OrgID = ID;
    }
}
