/*
 * Wraps one DeletePublicNetworkSubscription in a package-private field that stays null until set;
 * code in the same package can also read it directly.
 */
package in.punch.alert.api.v2.model.networks;

public class DeletePublicNetworkSubscriptionModel {

    DeletePublicNetworkSubscription oDeletePublicNetworkSubscription;

    public DeletePublicNetworkSubscription getoDeletePublicNetworkSubscription() {
        return oDeletePublicNetworkSubscription;
    }

    public void setoDeletePublicNetworkSubscription(DeletePublicNetworkSubscription oDeletePublicNetworkSubscription) {
        this.oDeletePublicNetworkSubscription = oDeletePublicNetworkSubscription;
    }
}
