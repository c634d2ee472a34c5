/*
 * Sends organisation and public-network calls and reports their outcome to a ServiceListener view,
 * using an OrganizationService built from the Rx client. Each public method checks
 * isNetworkAvailable. When offline it sends onFinished and then ErrorMessages.networkError under
 * the caller's tag. When online it subscribes on a new thread, observes on the Android main
 * thread, and hands this presenter and the tag to a ResultSubscriber. onResult and onError close
 * the request with onFinished and then forward the outcome.
 */
package in.punch.alert.api.v3.presenter;

import in.punch.alert.api.v2.model.networks.CreateUserPublicNetworkSubscriptionModel;
import in.punch.alert.api.v2.model.networks.DeletePublicNetworkSubscriptionModel;
import in.punch.alert.api.v3.service.OrganizationService;
import in.punch.alert.api.v3.constants.ErrorMessages;
import in.punch.alert.api.v3.listeners.ResponseCallback;
import in.punch.alert.api.v3.listeners.ServiceListener;
import in.punch.alert.api.v3.subscribers.ResultSubscriber;
import in.punch.alert.api.v3.network.ApiClientFactory;
import in.punch.alert.api.v3.models.request.FollowUnfollowRequestBody;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.ui.joinorganization.JoinOrgUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NetworkPresenter extends BasePresenter implements ResponseCallback {
    private ServiceListener view;
    private OrganizationService networkService;


    /**
     * Unlike EmergencyPresenter there is no slow-client option; the Rx client is always used.
     */
    public NetworkPresenter(ServiceListener view) {
        this.view = view;
        networkService = ApiClientFactory.createRxClient().create(OrganizationService.class);
    }

    /**
     * authKey is passed straight to getUserLocations along with the user id.
     */
    public void loadNetworkSubscription(String userId, String authKey, String tag) {
        if (isNetworkAvailable()) {
            view.onStarted();
            networkService.getUserLocations(userId, authKey).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultSubscriber(this, tag));
        } else {
            view.onFinished();
            view.onError(ErrorMessages.networkError, tag);
        }
    }

    /**
     * Uses the session user id rather than a parameter and sends no onStarted;
     * unsubscribeFromPublicNetwork below does the same.
     */
    public void subscribeToPublicNetwork(CreateUserPublicNetworkSubscriptionModel model, String tag) {
        if (isNetworkAvailable()) {
            networkService.subscribePublicNetwork(SessionManager.getInstance().getUserId(), model).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultSubscriber(this, tag));
        } else {
            view.onFinished();
            view.onError(ErrorMessages.networkError, tag);
        }
    }

    public void unsubscribeFromPublicNetwork(DeletePublicNetworkSubscriptionModel model, String tag) {
        if (isNetworkAvailable()) {
            networkService.unsubscribePublicNetwork(SessionManager.getInstance().getUserId(), model).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultSubscriber(this, tag));
        } else {
            view.onFinished();
            view.onError(ErrorMessages.networkError, tag);
        }
    }

    /**
     * A new JoinOrgUtils is created for each call and passed along with the org id, user id and
     * code.
     */
    public void joinOrganization(String userId, String orgId, String code, String tag) {
        if (isNetworkAvailable()) {
            view.onStarted();
            networkService.joinOrganization(orgId, userId, code, new JoinOrgUtils()).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultSubscriber(this, tag));
        } else {
            view.onFinished();
            view.onError(ErrorMessages.networkError, tag);
        }
    }

    /**
     * Calls getOrganizations with the network id.
     */
    public void fetchPublicNetworkDetails(String networkId, String tag) {
        if (isNetworkAvailable()) {
            view.onStarted();
            networkService.getOrganizations(networkId).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultSubscriber(this, tag));
        } else {
            view.onFinished();
            view.onError(ErrorMessages.networkError, tag);
        }
    }

    /**
     * Sends the follow body through updateFollowStatus for the org and user.
     */
    public void followNetwork(String userId, String orgId, FollowUnfollowRequestBody requestBody, String tag) {
        if (isNetworkAvailable()) {
            view.onStarted();
            networkService.updateFollowStatus(orgId, userId, requestBody).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultSubscriber(this, tag));
        } else {
            view.onFinished();
            view.onError(ErrorMessages.networkError, tag);
        }
    }

    @Override
    public void onResult(Object result, String tag) {
        view.onFinished();
        view.onResult(result, tag);
    }

    /**
     * Maps only the Gson array/object mismatch to castErrorKey. Every other failure, including a
     * 403 or a null message, becomes networkError, whereas EmergencyPresenter also maps 403 to
     * FORBIDDEN.
     */
    @Override
    public void onError(Throwable e, String tag) {
        view.onFinished();
        if (e.getMessage() != null && e.getMessage().contains("BEGIN_ARRAY but was BEGIN_OBJECT")) {
            view.onError(ErrorMessages.castErrorKey, tag);
        } else {
            view.onError(ErrorMessages.networkError, tag);
        }
    }
}
