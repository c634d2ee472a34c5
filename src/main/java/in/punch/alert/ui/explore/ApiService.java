package in.punch.alert.ui.explore;

import in.punch.alert.api.v3.presenter.AccountRepository;
import in.punch.alert.ui.BaseActivity;

/**
 * The organisation detail's requests: public network follows and favourite places. Results go to
 * the activity in front.
 */
class ApiService {

    static SubscriptionManager getNetworksApi() {
        return SubscriptionManager.getInstance();
    }

    static AccountRepository getFavoritesApi() {
        return new AccountRepository(BaseActivity.screenInFront());
    }
}
