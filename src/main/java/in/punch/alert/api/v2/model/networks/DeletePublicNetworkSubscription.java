/*
 * Carries the organisation ID for deleting a public network subscription.
 */
package in.punch.alert.api.v2.model.networks;

public class DeletePublicNetworkSubscription {

    private String OrgID;

    public String getOrgID() {
        return OrgID;
    }

    public void setOrgID(String OrgID) {
        this.OrgID = OrgID;
    }
}
