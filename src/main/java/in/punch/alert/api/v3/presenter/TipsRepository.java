/*
 * Wraps the tip endpoints and the nearby tips feed for one ServiceListener. Each Rx request method
 * checks isNetworkAvailable, sends onStarted, runs the call on a new thread, observes it on the
 * Android main thread, and subscribes a ResultSubscriber built with this repository and the
 * caller's key, so outcomes come back to onResult or onError here. When offline, the view gets
 * onFinished and then onError with the network error message. loadNearbyFeed instead enqueues a
 * Retrofit Callback that reports to the view directly and turns empty, 204, non-2xx and some
 * failure replies into an ErrorResponse result.
 */
package in.punch.alert.api.v3.presenter;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.model.LatLng;

import in.punch.alert.api.v3.service.FeedTipsService;
import in.punch.alert.api.v3.service.TipService;
import in.punch.alert.api.v3.constants.ErrorMessages;
import in.punch.alert.api.v3.listeners.ResponseCallback;
import in.punch.alert.api.v3.listeners.ServiceListener;
import in.punch.alert.api.v3.subscribers.ResultSubscriber;
import in.punch.alert.api.v3.network.ApiClientFactory;
import in.punch.alert.api.v3.models.request.ClearTipBaseModel;
import in.punch.alert.api.v3.models.request.CreateTipRequestBaseModel;
import in.punch.alert.api.v3.models.request.ThankTipBaseModel;
import in.punch.alert.api.v3.models.request.TipPostCommentBaseModel;
import in.punch.alert.api.v3.models.response.AggregatedHomeFeedResponse;
import in.punch.alert.api.v3.models.response.ErrorResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as the ResponseCallback for each ResultSubscriber it creates; the key string passed through
 * is what the view uses to tell replies apart.
 */
public class TipsRepository extends BasePresenter implements ResponseCallback {
    /**
     * Receives all start, finish, result and error notifications, including those from the
     * anonymous feed callback.
     */
    private ServiceListener view;
    /**
     * Rx client used by every tip method except loadNearbyFeed.
     */
    private TipService tipService;
    /**
     * Simple client whose getFeedTips returns a Retrofit Call that loadNearbyFeed enqueues.
     */
    private FeedTipsService feedService;

    /**
     * Both services are created at construction, even if only one kind of request is made.
     */
    public TipsRepository(ServiceListener view){
        this.view = view;
        this.tipService = ApiClientFactory.createRxClient().create(TipService.class);
        this.feedService = ApiClientFactory.createSimpleClient().create(FeedTipsService.class);
    }

    /**
     * Sends only the tip id and no token, unlike getTipForUser, which sends the token along with
     * the id.
     */
    public void getTip(String tipId, String requestKey){
        if(isNetworkAvailable()){
            this.view.onStarted();
            this.tipService.getTip(tipId)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultSubscriber(this, requestKey));
        }else {
            this.view.onFinished();
            this.view.onError(ErrorMessages.networkError, requestKey);
        }
    }

    public void createTip(String token, CreateTipRequestBaseModel createTipRequestBaseModel, String requestKey){
        if(isNetworkAvailable()){
            this.view.onStarted();
            this.tipService.createTip(token, createTipRequestBaseModel)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultSubscriber(this, requestKey));
        }else {
            this.view.onFinished();
            this.view.onError(ErrorMessages.networkError, requestKey);
        }
    }

    /**
     * clearTip, thankTip and postComment share the token-plus-body pattern and differ only in the
     * request model and service call.
     */
    public void clearTip(String token, ClearTipBaseModel clearTipBaseModel, String requestKey){
        if(isNetworkAvailable()){
            this.view.onStarted();
            this.tipService.clearTip(token, clearTipBaseModel)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultSubscriber(this, requestKey));
        }else {
            this.view.onFinished();
            this.view.onError(ErrorMessages.networkError, requestKey);
        }
    }

    public void thankTip(String token, ThankTipBaseModel thankTipBaseModel, String requestKey){
        if(isNetworkAvailable()){
            this.view.onStarted();
            this.tipService.thankTip(token, thankTipBaseModel)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultSubscriber(this, requestKey));
        }else {
            this.view.onFinished();
            this.view.onError(ErrorMessages.networkError, requestKey);
        }
    }

    public void postComment(String token, TipPostCommentBaseModel tipPostCommentBaseModel, String requestKey){
        if(isNetworkAvailable()){
            this.view.onStarted();
            this.tipService.postComment(token, tipPostCommentBaseModel)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultSubscriber(this, requestKey));
        }else {
            this.view.onFinished();
            this.view.onError(ErrorMessages.networkError, requestKey);
        }
    }

    public void getTipForUser(String token, String tipId, String requestKey){
        if(isNetworkAvailable()){
            this.view.onStarted();
            this.tipService.getTipForUser(token, tipId)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultSubscriber(this, requestKey));
        }else {
            this.view.onFinished();
            this.view.onError(ErrorMessages.networkError, requestKey);
        }
    }

    /**
     * onFinished is sent before the result so the view can end its loading state first; the key is
     * forwarded unchanged.
     */
    @Override
    public void onResult(Object result, String key) {
        this.view.onFinished();
        this.view.onResult(result, key);
    }

    /**
     * e must not be null here, because getMessage is called without a check. Every key gets the
     * same mapping: there is no key list and no HTTP 400 case, so a 400 reply gives networkError.
     */
    @Override
    public void onError(Throwable e, String key) {
        this.view.onFinished();
        // an object body where a list was expected is reported with the cast error key
        if(e.getMessage() != null && e.getMessage().contains("BEGIN_ARRAY but was BEGIN_OBJECT"))
            this.view.onError(ErrorMessages.castErrorKey, key);
        else
            this.view.onError(ErrorMessages.networkError, key);
    }

    /**
     * userLocation must not be null; its coordinates are sent as decimal strings, so 77.59 is sent
     * as "77.59".
     */
    public void loadNearbyFeed(
            String token,
            LatLng userLocation,
            final String requestId
    ) {
        if (isNetworkAvailable()) {
            this.view.onStarted();
            String userLat = String.valueOf(userLocation.latitude);
            String userLon = String.valueOf(userLocation.longitude);
            this.feedService
                    .getFeedTips(token, userLat, userLon)
                    .enqueue(new Callback<List<AggregatedHomeFeedResponse>>() {
                        @Override
                        public void onResponse(Call<List<AggregatedHomeFeedResponse>> call,
                                      Response<List<AggregatedHomeFeedResponse>> response) {
                            // For a non-2xx reply such as 500, Retrofit leaves body() null, so it
                            // becomes an ErrorResponse with code "500" delivered through onResult.
                            List<AggregatedHomeFeedResponse> responseBody = response.body();
                            // A null body or an HTTP 204 is reported as an ErrorResponse
                            // carrying the status code as text, e.g. "204", in place of the body.
                            if (responseBody == null || response.code()==204) {
                                ErrorResponse errorResponse = new ErrorResponse(String.valueOf(response.code()), "ERROR");
                                view.onResult(errorResponse, requestId);
                                view.onFinished();
                                return;
                            }

                            // onResult precedes onFinished here, the reverse of this class's own
                            // onResult.
                            view.onResult(responseBody, requestId);
                            view.onFinished();
                        }

                        @Override
                        public void onFailure(Call<List<AggregatedHomeFeedResponse>> call, Throwable t) {
                            // Logs a fixed tag without the throwable, then ends the loading state
                            // before choosing between a result and an error.
                            Crashlytics.log("TIPS_API_FAILURE ");
                            view.onFinished();
                            // Only these two failure messages become a result, an ErrorResponse
                            // with code "204". Any other failure, including one with a null
                            // message, is reported as the generic network error.
                            if (t.getMessage() != null && (t.getMessage().contains("BEGIN_ARRAY but was BEGIN_OBJECT") || t.getMessage().equals("stream was reset: HTTP_1_1_REQUIRED"))) {
                                ErrorResponse errorResponse = new ErrorResponse("204", "ERROR");
                                view.onResult(errorResponse, requestId);
                            } else {
                                view.onError(ErrorMessages.networkError, requestId);
                            }
                        }
                    });
        } else {
            // Offline: nothing is enqueued, and the view gets onFinished followed by the network
            // error under requestId.
            this.view.onFinished();
            this.view.onError(ErrorMessages.networkError, requestId);
        }
    }
}
