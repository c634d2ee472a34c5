package in.punch.alert.ui.explore;

import in.punch.alert.api.v2.model.networks.CreateUserPublicNetworkSubscriptionModel;
import in.punch.alert.api.v2.model.networks.DeletePublicNetworkSubscriptionModel;
import in.punch.alert.api.v3.models.request.FollowUnfollowRequestBody;
import in.punch.alert.api.v3.presenter.NetworkPresenter;
import in.punch.alert.ui.BaseActivity;
import in.punch.alert.ui.signup.ApiClient;

/**
 * Follows and unfollows public networks (as the sign-up ApiClient does) and an organisation's lists
 * for the session user. Each result goes to the activity in front, which hands it to its fragments.
 */
class SubscriptionManager {

    private static SubscriptionManager instance;

    static SubscriptionManager getInstance() {
        if (instance == null) {
            instance = new SubscriptionManager();
        }
        return instance;
    }

    void send(CreateUserPublicNetworkSubscriptionModel model, String tag) {
        ApiClient.getNetworkService().createSubscription(model, tag);
    }

    void send(DeletePublicNetworkSubscriptionModel model, String tag) {
        ApiClient.getNetworkService().deleteSubscription(model, tag);
    }

    void createSubscription(CreateUserPublicNetworkSubscriptionModel model, String tag) {
        send(model, tag);
    }

    void deleteSubscription(DeletePublicNetworkSubscriptionModel model, String tag) {
        send(model, tag);
    }

    void sendFollowUnfollow(String orgId, String userId, FollowUnfollowRequestBody body, String tag) {
        new NetworkPresenter(BaseActivity.screenInFront()).followNetwork(userId, orgId, body, tag);
    }
}
