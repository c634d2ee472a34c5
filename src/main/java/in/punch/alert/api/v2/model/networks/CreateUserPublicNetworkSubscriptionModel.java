/*
 * Wraps one CreateUserPublicNetworkSubscription under the field oCreatePublicNetworkSubscription,
 * whose name leaves out the word User found in the class name. The field stays null until the
 * setter runs.
 */
package in.punch.alert.api.v2.model.networks;

public class CreateUserPublicNetworkSubscriptionModel {

    private CreateUserPublicNetworkSubscription oCreatePublicNetworkSubscription;

    public CreateUserPublicNetworkSubscription getoCreatePublicNetworkSubscription() {
        return oCreatePublicNetworkSubscription;
    }

    public void setoCreatePublicNetworkSubscription(CreateUserPublicNetworkSubscription oCreatePublicNetworkSubscription) {
        this.oCreatePublicNetworkSubscription = oCreatePublicNetworkSubscription;
    }
}
