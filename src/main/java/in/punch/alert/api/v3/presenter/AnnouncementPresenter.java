/*
 * Turns view requests about announcements, comments, drafts, categories, distribution options,
 * audio and the home feed into HTTP calls, and reports each outcome to one ServiceListener. Each
 * public request method first calls isNetworkAvailable. When offline it reports onFinished and
 * then onError with networkError. When online it reports onStarted and fires the call. Most calls
 * go through the Rx AnnouncementService: they subscribe on a new thread, are observed on the
 * Android main thread, and use a ResultSubscriber that is handed this presenter as its
 * ResponseCallback together with the caller's tag. The feed instead goes through a Retrofit Call
 * with its own inline callback. The tag is passed back unchanged with every result or error, so
 * one listener can tell several requests apart.
 */
package in.punch.alert.api.v3.presenter;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.model.LatLng;

import in.punch.alert.api.v2.model.announcements.CreateAnnouncementModel;
import in.punch.alert.api.v2.model.announcements.CreateAnnouncementResponseModel;
import in.punch.alert.api.v3.service.AnnouncementService;
import in.punch.alert.api.v3.service.FeedAnnouncementsService;
import in.punch.alert.api.v3.constants.ErrorMessages;
import in.punch.alert.api.v3.listeners.ResponseCallback;
import in.punch.alert.api.v3.listeners.ServiceListener;
import in.punch.alert.api.v3.subscribers.ResultSubscriber;
import in.punch.alert.api.v3.network.ApiClientFactory;
import in.punch.alert.api.v3.models.request.AnnouncementCommentRequestBaseModel;
import in.punch.alert.api.v3.models.response.AggregatedHomeFeedResponse;
import in.punch.alert.api.v3.models.response.ErrorResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.schedulers.Schedulers;

public class AnnouncementPresenter extends BasePresenter implements ResponseCallback {

    /**
     * Rx service used by every request method except fetchFeedAnnouncements; its calls are chained
     * with subscribeOn and observeOn, so they return Observables.
     */
    private AnnouncementService api;
    /**
     * Call-returning service used only by fetchFeedAnnouncements, where the response is handled by
     * enqueue instead of a subscriber.
     */
    private FeedAnnouncementsService feedApi;
    /**
     * Receives every progress and outcome callback; it must be non-null, since each path calls it
     * directly.
     */
    private in.punch.alert.api.v3.listeners.ServiceListener view;

    public AnnouncementPresenter(in.punch.alert.api.v3.listeners.ServiceListener viewListener) {
        view = viewListener;
        // Each presenter builds its own two services from different client factories: the Rx
        // client backs api and the simple client backs feedApi.
        api = ApiClientFactory.createRxClient().create(AnnouncementService.class);
        feedApi = ApiClientFactory.createSimpleClient().create(FeedAnnouncementsService.class);
    }

    /**
     * Shows the pattern the Rx request methods share: subscribeOn(newThread) runs the request off
     * the caller's thread, and observeOn(mainThread) delivers the subscriber's callbacks on the
     * Android main thread.
     */
    public void createAnnouncement(String auth, CreateAnnouncementModel request, String tag) {
        if (isNetworkAvailable()) {
            view.onStarted();
            api.createAnnouncement(auth, request)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new ResultSubscriber(this, tag));
        } else {
            // Offline path: no request is made, and the view gets onFinished without a prior
            // onStarted, followed by the fixed networkError text.
            view.onFinished();
            view.onError(ErrorMessages.networkError, tag);
        }
    }
    public void postAnnouncementResponse(String auth, CreateAnnouncementResponseModel request, String tag) {
        if (isNetworkAvailable()) {
            view.onStarted();
            api.postAnnouncementResponse(auth, request)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new ResultSubscriber(this, tag));
        } else {
            view.onFinished();
            view.onError(ErrorMessages.networkError, tag);
        }
    }

    /**
     * The service takes type before the token, the reverse of this method's parameter order.
     */
    public void fetchDistributionOptions(String x_Auth, String type, String tag) {
        if (isNetworkAvailable()) {
            view.onStarted();
            api.getDistributionOptions(type, x_Auth)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new ResultSubscriber(this, tag));
        } else {
            view.onFinished();
            view.onError(ErrorMessages.networkError, tag);
        }
    }

    public void fetchAnnouncementCategories(String x_Auth, String tag) {
        if (isNetworkAvailable()) {
            view.onStarted();
            api.getAnnouncementCategories(x_Auth)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new ResultSubscriber(this, tag));
        } else {
            view.onFinished();
            view.onError(ErrorMessages.networkError, tag);
        }
    }

    public void fetchPredefinedMessages(String x_Auth, String tag) {
        if (isNetworkAvailable()) {
            view.onStarted();
            api.getPredefinedMessages(x_Auth)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new ResultSubscriber(this, tag));
        } else {
            view.onFinished();
            view.onError(ErrorMessages.networkError, tag);
        }
    }

    /**
     * receiverId goes to the service before the token.
     */
    public void fetchAnnouncementComments(String x_Auth, String receiverId, String tag) {
        if (isNetworkAvailable()) {
            view.onStarted();
            api.getAnnouncementComments(receiverId, x_Auth)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new ResultSubscriber(this, tag));
        } else {
            view.onFinished();
            view.onError(ErrorMessages.networkError, tag);
        }
    }

    /**
     * The request body comes first in this method's parameters, but the service receives the token
     * first.
     */
    public void postAnnouncementComment(AnnouncementCommentRequestBaseModel request, String x_Auth, String tag) {
        if (isNetworkAvailable()) {
            view.onStarted();
            api.postAnnouncementComment(x_Auth,request)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new ResultSubscriber(this, tag));
        } else {
            view.onFinished();
            view.onError(ErrorMessages.networkError, tag);
        }
    }

    public void fetchAudioLibrary(String auth, String tag) {
        if (isNetworkAvailable()) {
            view.onStarted();
            api.getAudioLibrary(auth)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new ResultSubscriber(this, tag));
        } else {
            view.onFinished();
            view.onError(ErrorMessages.networkError, tag);
        }
    }

    /**
     * The announcement id goes before the token, as in deleteDraft.
     */
    public void deleteAnnouncement(String announcementId, String X_AUTH, String tag) {
        if (isNetworkAvailable()) {
            view.onStarted();
            api.deleteAnnouncement(announcementId,X_AUTH)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new ResultSubscriber(this, tag));
        } else {
            view.onFinished();
            view.onError(ErrorMessages.networkError, tag);
        }
    }

    public void fetchDrafts(String auth, String tag) {
        if (isNetworkAvailable()) {
            view.onStarted();
            api.getDrafts(auth)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new ResultSubscriber(this, tag));
        } else {
            view.onFinished();
            view.onError(ErrorMessages.networkError, tag);
        }
    }

    /**
     * Drafts use the same CreateAnnouncementModel as createAnnouncement; saveDraft and updateDraft
     * differ only in the service method called.
     */
    public void saveDraft(String authV, CreateAnnouncementModel model, String tag) {
        if (isNetworkAvailable()) {
            view.onStarted();
            api.saveDraft(authV,model)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new ResultSubscriber(this, tag));
        } else {
            view.onFinished();
            view.onError(ErrorMessages.networkError, tag);
        }
    }
    public void updateDraft(String authV, CreateAnnouncementModel model, String tag) {
        if (isNetworkAvailable()) {
            view.onStarted();
            api.updateDraft(authV,model)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new ResultSubscriber(this, tag));
        } else {
            view.onFinished();
            view.onError(ErrorMessages.networkError, tag);
        }
    }

    /**
     * Ends progress before handing over the response, so the view sees onFinished then onResult.
     * The response arrives as an uncast Object, so the listener must cast it according to the tag.
     */
    @Override
    public void onSuccess(Object response, String tag) {
        view.onFinished();
        view.onResult(response, tag);
    }

    @Override
    public void onError(Throwable throwable, String tag) {
        view.onFinished();
        // The null check keeps a message-less throwable from causing a NullPointerException. A
        // message containing the Gson mismatch text, for example a list expected but an object
        // received, sends castErrorKey. Anything else, such as a timeout, sends networkError. Both
        // go through the same onError channel as a String, so listeners must compare the message
        // with castErrorKey to tell them apart.
        if (throwable.getMessage() != null && throwable.getMessage().contains("BEGIN_ARRAY but was BEGIN_OBJECT")) {
            view.onError(ErrorMessages.castErrorKey, tag);
        } else {
            view.onError(ErrorMessages.networkError, tag);
        }
    }

    public void deleteDraft(String announcementID, String X_Auth, String auth, String tag) {
        if (isNetworkAvailable()) {
            view.onStarted();
            api.deleteDraft(announcementID,X_Auth,auth)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new ResultSubscriber(this, tag));
        } else {
            view.onFinished();
            view.onError(ErrorMessages.networkError, tag);
        }
    }

    /**
     * location must be non-null; its doubles are sent as strings, for example latitude 40.7
     * becomes "40.7".
     */
    public void fetchFeedAnnouncements(String x_auth, LatLng location, String tag){
        if(isNetworkAvailable()){
            view.onStarted();
            feedApi.getFeedAnnouncements(x_auth, String.valueOf(location.latitude),String.valueOf(location.longitude))
                    .enqueue(new Callback<List<AggregatedHomeFeedResponse>>() {
                        @Override
                        public void onResponse(Call<List<AggregatedHomeFeedResponse>> call, Response<List<AggregatedHomeFeedResponse>> response) {
                            List<AggregatedHomeFeedResponse> feedAnnouncements = response.body();
                            // Retrofit leaves body null for non-2xx responses and for 204, so, for
                            // example, a 500 reaches the view as ErrorResponse("500","ERROR")
                            // through onResult, not onError. Here onResult comes before
                            // onFinished, the reverse of onSuccess.
                            if(feedAnnouncements == null || response.code() == 204){
                                ErrorResponse error = new ErrorResponse(String.valueOf(response.code()),"ERROR");
                                view.onResult(error, tag);
                                view.onFinished();
                                return;
                            }
                            view.onResult(feedAnnouncements, tag);
                            view.onFinished();
                        }

                        @Override
                        public void onFailure(Call<List<AggregatedHomeFeedResponse>> call, Throwable t) {
                            // Records a Crashlytics breadcrumb before the failure is reported; the
                            // throwable itself is not logged.
                            Crashlytics.log("ANNOUNCEMENTS_API_FAILURE ");
                            view.onFinished();
                            // A failure with no message is reported as networkError.
                            if(t.getMessage() == null){
                                view.onError(ErrorMessages.networkError, tag);
                                return;
                            }
                            // These two failures are reported through onResult as a "204"
                            // ErrorResponse, the same as an empty response. Any other failure
                            // is reported as networkError.
                            if(t.getMessage().contains("BEGIN_ARRAY but was BEGIN_OBJECT") || t.getMessage().equals("stream was reset: HTTP_1_1_REQUIRED")){
                                ErrorResponse error = new ErrorResponse("204","ERROR");
                                view.onResult(error, tag);
                            } else {
                                view.onError(ErrorMessages.networkError, tag);
                            }
                        }
                    });
        }else{
            // Same offline reporting as the Rx methods: onFinished, then networkError, with no
            // request made.
            view.onFinished();
            view.onError(ErrorMessages.networkError, tag);
        }
    }

}
