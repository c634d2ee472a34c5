/*
 * Sends emergency-related server calls and reports their outcome to a ServiceListener view. Each
 * public method first checks connectivity through isNetworkAvailable; when offline it reports
 * ErrorMessages.networkError under the caller's tag and makes no call. When online, most methods
 * build an Rx request from emergencyService, run it on a background scheduler, observe it on the
 * Android main thread, and hand this presenter and the tag to a ResultSubscriber or
 * KeyedResultSubscriber. The ResponseCallback methods onResult and onError end the request with
 * onFinished and then forward the outcome under the same tag. fetchHomeFeed works differently: it
 * uses a plain Retrofit Call on homeFeedService, with its own callback and its own error mapping.
 */
package in.punch.alert.api.v3.presenter;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.model.LatLng;

import in.punch.alert.api.v2.model.LockDown;
import in.punch.alert.api.v2.model.LockDownModel;
import in.punch.alert.api.v2.model.emergency.AttendanceDetailsRequestBaseModel;
import in.punch.alert.api.v2.model.emergency.CreateEmergencyRequest;
import in.punch.alert.api.v2.model.emergency.ReportToORModel;
import in.punch.alert.api.v2.model.emergency.SubmitNoteModel;
import in.punch.alert.api.v2.model.emergency.UpdateEmergencyCategoryRequest;
import in.punch.alert.api.v2.model.emergency.UpdateEmergencyUserLocationRequest;
import in.punch.alert.api.v2.model.responder.ReleaseToRolesRequest;
import in.punch.alert.api.v2.model.responder.ResolveEmergencyRequest;
import in.punch.alert.api.v3.service.EmergencyService;
import in.punch.alert.api.v3.service.FeedEmergenciesService;
import in.punch.alert.api.v3.constants.ErrorMessages;
import in.punch.alert.api.v3.listeners.ResponseCallback;
import in.punch.alert.api.v3.listeners.ServiceListener;
import in.punch.alert.api.v3.subscribers.KeyedResultSubscriber;
import in.punch.alert.api.v3.subscribers.ResultSubscriber;
import in.punch.alert.api.v3.network.ApiClientFactory;
import in.punch.alert.api.v3.models.request.Call911PutRequestBaseModel;
import in.punch.alert.api.v3.models.request.CreateEmergencyChatMessageRequestBaseModel;
import in.punch.alert.api.v3.models.request.SharedPostRequestBaseModel;
import in.punch.alert.api.v3.models.response.AggregatedHomeFeedResponse;
import in.punch.alert.api.v3.models.response.ErrorResponse;
import in.punch.alert.api.v3.session.SessionManager;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EmergencyPresenter extends BasePresenter implements ResponseCallback {

    /**
     * Receives onStarted, onFinished, onResult and onError for every request; the tag given to
     * each method is passed back with each of these callbacks.
     */
    private ServiceListener view;
    /**
     * Rx-based Retrofit service used by every method except fetchHomeFeed; the constructor fixes
     * which client builds it.
     */
    private EmergencyService emergencyService;
    /**
     * Call-based service built from the simple client, used only by fetchHomeFeed through enqueue.
     */
    private FeedEmergenciesService homeFeedService;



    /**
     * useSlowService picks the slow client for emergencyService instead of the Rx client;
     * PresenterFactory passes true for its secure instance and false for the default one. The home
     * feed service is built from the simple client in both cases.
     */
    public EmergencyPresenter(ServiceListener view, boolean useSlowService) {
        this.view = view;
        if (useSlowService) {
            emergencyService = ApiClientFactory.createSlowClient().create(EmergencyService.class);
        } else {
            emergencyService = ApiClientFactory.createRxClient().create(EmergencyService.class);
        }
        homeFeedService = ApiClientFactory.createSimpleClient().create(FeedEmergenciesService.class);

    }


    /**
     * Requests the session user's details for one emergency. Unlike the other methods it
     * subscribes on Schedulers.io() rather than a new thread, and it sends no onStarted before the
     * call.
     */
    public void fetchUserEmergencyDetails(String companyId, String emergencyId, String tag) {
        if (isNetworkAvailable()) {
            emergencyService.getUserEmergencyDetails(SessionManager.getInstance().getUserId(), companyId, emergencyId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultSubscriber(this, tag));
        } else {
            // onFinished precedes onError on the offline path, the same order the onError callback
            // below uses; most methods repeat this pattern.
            view.onFinished();
            view.onError(ErrorMessages.networkError, tag);
        }
    }

    /**
     * Fetches the categories for the given emergency id through getEmergencyCategories, calling
     * onStarted before the request.
     */
    public void fetchEmergency(String emergencyId, String tag) {
        if (isNetworkAvailable()) {
            view.onStarted();
            emergencyService.getEmergencyCategories(emergencyId).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultSubscriber(this, tag));
        } else {
            view.onFinished();
            view.onError(ErrorMessages.networkError, tag);
        }
    }

    /**
     * Builds the lockdown body from the session user id and the given emergency id, state and temp
     * id, wraps it as oLockdown and posts it for the company. The keyed subscriber gets the key
     * emergencyId;companyId, so E1 and C9 give "E1;C9".
     */
    public void setEmergencyLockdown(String companyId, String emergencyId, String state, String tempId, String tag) {
        if (isNetworkAvailable()) {
            LockDownModel lockDownModel = new LockDownModel();
            LockDown oLockDown = new LockDown();
            oLockDown.UserID = SessionManager.getInstance().getUserId();
            oLockDown.EmergencyID = emergencyId;
            oLockDown.State = state;
            oLockDown.TempID = tempId;
            lockDownModel.oLockdown = oLockDown;
            view.onStarted();
            emergencyService.updateLockdown(companyId, lockDownModel).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new KeyedResultSubscriber(this, tag, emergencyId + ";" + companyId));
        } else {
            view.onFinished();
            view.onError(ErrorMessages.networkError, tag);
        }
    }

    /**
     * Calls getEmergencyStream for the company, the session user and the emergency, keyed by the
     * emergency id alone; no onStarted is sent.
     */
    public void leaveEmergency(String companyId, String emergencyId, String tag) {
        if (isNetworkAvailable()) {
            emergencyService.getEmergencyStream(companyId, SessionManager.getInstance().getUserId(), emergencyId)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new KeyedResultSubscriber(this, tag, emergencyId));
        } else {
            view.onFinished();
            view.onError(ErrorMessages.networkError, tag);
        }
    }

    /**
     * Passes myInfo unchanged to getEmergencyInfo together with the company and event ids.
     */
    public void updateEmergencyStatus(String companyId, String eventId, String myInfo, String tag) {
        if (isNetworkAvailable()) {
            view.onStarted();
            emergencyService.getEmergencyInfo(companyId, eventId, myInfo).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultSubscriber(this, tag));
        } else {
            view.onFinished();
            view.onError(ErrorMessages.networkError, tag);
        }
    }

    /**
     * Sends the report model to notifyOfficialResponders for this emergency.
     */
    public void reportToOperationsRoom(String emergencyId,  ReportToORModel reportToORModel, String tag) {
        if (isNetworkAvailable()) {
            view.onStarted();
            emergencyService.notifyOfficialResponders(emergencyId, reportToORModel)
                    .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultSubscriber(this, tag));
        } else {
            view.onFinished();
            view.onError(ErrorMessages.networkError, tag);
        }
    }

    /**
     * Calls getOfficialResponders with only the company id; the result reaches the view under the
     * given tag.
     */
    public void closeEmergency(String companyId, String tag) {
        if (isNetworkAvailable()) {
            view.onStarted();
            emergencyService.getOfficialResponders(companyId).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultSubscriber(this, tag));
        } else {
            view.onFinished();
            view.onError(ErrorMessages.networkError, tag);
        }
    }

    public void resolveEmergency(String emergencyId, ResolveEmergencyRequest requestBody, String tag) {
        if (isNetworkAvailable()) {
            view.onStarted();
            emergencyService.resolveEmergency(emergencyId, requestBody).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultSubscriber(this, tag));
        } else {
            view.onFinished();
            view.onError(ErrorMessages.networkError, tag);
        }
    }


    /**
     * Sends the roles body to notifyRoles for this emergency.
     */
    public void releaseEmergencyToRoles(String emergencyId, ReleaseToRolesRequest requestBody, String tag) {
        if (isNetworkAvailable()) {
            view.onStarted();
            emergencyService.notifyRoles(emergencyId, requestBody).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultSubscriber(this, tag));
        } else {
            view.onFinished();
            view.onError(ErrorMessages.networkError, tag);
        }
    }

    /**
     * Calls getUserCheckins for the emergency and the caller-supplied user id, not the session
     * user's id.
     */
    public void addEmergencyMember(String emergencyId, String userId, String tag) {
        if (isNetworkAvailable()) {
            view.onStarted();
            emergencyService.getUserCheckins(emergencyId, userId).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultSubscriber(this, tag));
        } else {
            view.onFinished();
            view.onError(ErrorMessages.networkError, tag);
        }
    }

    /**
     * The company path value comes from the note itself, so submitNoteModel.getONote() must be
     * non-null. emergencyId and userId are used only to form the subscriber key, so E1 and U7 give
     * "E1;U7".
     */
    public void submitEmergencyNote(SubmitNoteModel submitNoteModel, String emergencyId, String userId, String tag) {
        if (isNetworkAvailable()) {
            emergencyService.submitEmergencyNote(submitNoteModel.getONote().getCompany(), submitNoteModel)
                    .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new KeyedResultSubscriber(this, tag, emergencyId + ";" + userId));
        } else {
            view.onFinished();
            view.onError(ErrorMessages.networkError, tag);
        }
    }

    /**
     * Creates the emergency for the company without calling onStarted first.
     */
    public void createEmergency(String companyId, CreateEmergencyRequest requestBody, String tag) {
        if (isNetworkAvailable()) {
            emergencyService.createEmergency(companyId, requestBody).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultSubscriber(this, tag));
        } else {
            view.onFinished();
            view.onError(ErrorMessages.networkError, tag);
        }
    }

    /**
     * Calls getEmergencyResponders for the emergency and the given user.
     */
    public void removeEmergencyMember(String emergencyId, String userId, String tag) {
        if (isNetworkAvailable()) {
            view.onStarted();
            emergencyService.getEmergencyResponders(emergencyId, userId).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultSubscriber(this, tag));
        } else {
            view.onFinished();
            view.onError(ErrorMessages.networkError, tag);
        }
    }

    /**
     * Calls getBeacons for the emergency. Neither path calls onStarted, and the offline path skips
     * onFinished, so the view receives only onError.
     */
    public void cancelEmergency(String emergencyId, String tag) {
        if (isNetworkAvailable()) {
            emergencyService.getBeacons(emergencyId).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultSubscriber(this, tag));
        } else {
            view.onError(ErrorMessages.networkError, tag);
        }
    }

    /**
     * Sends the location body for the session user within this emergency.
     */
    public void updateUserLocation(String emergencyId, UpdateEmergencyUserLocationRequest requestBody, String tag) {
        if (isNetworkAvailable()) {
            view.onStarted();
            emergencyService.updateUserLocation(SessionManager.getInstance().getUserId(), emergencyId, requestBody)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultSubscriber(this, tag));
        } else {
            view.onFinished();
            view.onError(ErrorMessages.networkError, tag);
        }
    }

    /**
     * Posts an AnnouncementRequest, whose single field is written under the key
     * oCreateEmergencyAnnouncement.
     */
    public void createEmergencyAnnouncement(String emergencyId, AnnouncementRequest requestBody, String tag) {
        if (isNetworkAvailable()) {
            view.onStarted();
            emergencyService.postEmergencyAnnouncement(emergencyId, requestBody)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultSubscriber(this, tag));
        } else {
            view.onFinished();
            view.onError(ErrorMessages.networkError, tag);
        }
    }

    /**
     * Calls getAttendanceDetails for the company, the emergency and the session user, with no
     * onStarted.
     */
    public void acknowledgeEmergency(String companyId, String emergencyId, String tag) {
        if (isNetworkAvailable()) {
            emergencyService.getAttendanceDetails(companyId, emergencyId, SessionManager.getInstance().getUserId())
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultSubscriber(this, tag));
        } else {
            view.onFinished();
            view.onError(ErrorMessages.networkError, tag);
        }
    }

    public void updateEmergencyCategory(String emergencyId, UpdateEmergencyCategoryRequest requestBody, String tag) {
        if (isNetworkAvailable()) {
            view.onStarted();
            emergencyService.updateEmergencyCategory(emergencyId, requestBody).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultSubscriber(this, tag));
        } else {
            view.onFinished();
            view.onError(ErrorMessages.networkError, tag);
        }
    }

    /**
     * Posts attendance to the organisation only. emergencyId is not sent and serves solely in the
     * subscriber key emergencyId;orgId.
     */
    public void submitAttendanceDetails(String emergencyId, String orgId,
                                        AttendanceDetailsRequestBaseModel attendanceDetailsRequestBaseModel, String tag) {
        if (isNetworkAvailable()) {
            view.onStarted();
            emergencyService.postAttendance(orgId, attendanceDetailsRequestBaseModel)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new KeyedResultSubscriber(this, tag, emergencyId + ";" + orgId));
        } else {
            view.onFinished();
            view.onError(ErrorMessages.networkError, tag);
        }
    }

    /**
     * Posts the chat message for the emergency without calling onStarted.
     */
    public void sendEmergencyChatMessage(String emergencyId, CreateEmergencyChatMessageRequestBaseModel requestBody, String tag) {
        if (isNetworkAvailable()) {
            emergencyService.postEmergencyChatMessage(emergencyId, requestBody).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultSubscriber(this, tag));
        } else {
            view.onFinished();
            view.onError(ErrorMessages.networkError, tag);
        }
    }

    /**
     * Uses the same postEmergencyChatMessage endpoint but passes companyId where
     * sendEmergencyChatMessage passes an emergency id. auth is not sent and only forms the key
     * auth;companyId.
     */
    public void sendEmergencyChatMessageToTarget(CreateEmergencyChatMessageRequestBaseModel requestBody, String auth, String companyId, String tag) {
        if (isNetworkAvailable()) {
            emergencyService.postEmergencyChatMessage(companyId, requestBody).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new KeyedResultSubscriber(this, tag, auth + ";" + companyId));
        } else {
            view.onFinished();
            view.onError(ErrorMessages.networkError, tag);
        }
    }

    /**
     * Shares the post body for the emergency through shareEmergencyPost.
     */
    public void sharePost(String emergencyId, SharedPostRequestBaseModel requestBody, String tag) {
        if (isNetworkAvailable()) {
            view.onStarted();
            emergencyService.shareEmergencyPost(emergencyId, requestBody).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultSubscriber(this, tag));
        } else {
            view.onFinished();
            view.onError(ErrorMessages.networkError, tag);
        }
    }

    /**
     * Updates the call log status for id. As in cancelEmergency, the offline path reports only
     * onError and the online path sends no onStarted.
     */
    public void updateCall911Request(String id, Call911PutRequestBaseModel requestBody, String tag) {
        if (isNetworkAvailable()) {
            emergencyService.updateCallLogStatus(id, requestBody).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultSubscriber(this, tag));
        } else {
            view.onError(ErrorMessages.networkError, tag);
        }
    }


    /**
     * Calls checkIn with the emergency id and key.
     */
    public void updateEmergencyAssignment(String emergencyId, String key, String tag) {
        if (isNetworkAvailable()) {
            view.onStarted();
            emergencyService.checkIn(emergencyId, key).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultSubscriber(this, tag));
        } else {
            view.onFinished();
            view.onError(ErrorMessages.networkError, tag);
        }
    }

    /**
     * Calls updateStatus with the emergency id, company id and key.
     */
    public void transferEmergency(String emergencyId, String companyId, String key, String tag) {
        if (isNetworkAvailable()) {
            view.onStarted();
            emergencyService.updateStatus(emergencyId, companyId, key).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultSubscriber(this, tag));
        } else {
            view.onFinished();
            view.onError(ErrorMessages.networkError, tag);
        }
    }

    /**
     * Calls getAllCategories for the company only.
     */
    public void dismissEmergency(String companyId, String tag) {
        if (isNetworkAvailable()) {
            view.onStarted();
            emergencyService.getAllCategories(companyId).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultSubscriber(this, tag));
        } else {
            view.onFinished();
            view.onError(ErrorMessages.networkError, tag);
        }
    }

    /**
     * Success path used by the subscribers: onFinished comes first, then the result is forwarded
     * with its tag.
     */
    @Override
    public void onResult(Object result, String tag) {
        view.onFinished();
        view.onResult(result, tag);
    }

    /**
     * Maps a failure to one of three error strings, checked in order. A Gson "BEGIN_ARRAY but was
     * BEGIN_OBJECT" message gives castErrorKey. Any message containing 403, such as "HTTP 403
     * Forbidden", gives "FORBIDDEN". Anything else, including a null message, gives networkError.
     */
    @Override
    public void onError(Throwable e, String tag) {
        view.onFinished();
        // The mismatch test runs first, so a message holding both texts maps to castErrorKey; the
        // 403 test is a plain substring match anywhere in the message.
        if (e.getMessage() != null && e.getMessage().contains("BEGIN_ARRAY but was BEGIN_OBJECT")) {
            view.onError(ErrorMessages.castErrorKey, tag);
        } else if (e.getMessage() != null && e.getMessage().contains("403")) {
            view.onError("FORBIDDEN", tag);
        } else {
            view.onError(ErrorMessages.networkError, tag);
        }
    }

    /**
     * Calls getCheckinStats for the company and emergency.
     */
    public void fetchEmergencyStatus(String companyId, String emergencyId, String tag) {
        if (isNetworkAvailable()) {
            view.onStarted();
            emergencyService.getCheckinStats(companyId, emergencyId).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultSubscriber(this, tag));
        } else {
            view.onFinished();
            view.onError(ErrorMessages.networkError, tag);
        }
    }

    /**
     * Loads the home feed for userId at latLng, which must be non-null; the coordinates are sent
     * as decimal strings, so a latitude of 12.5 becomes "12.5".
     */
    public void fetchHomeFeed(String userId, LatLng latLng, final String tag) {
        if (isNetworkAvailable()) {
            view.onStarted();
            Call<List<AggregatedHomeFeedResponse>> events = homeFeedService
                    .getFeedEmergencies(userId, String.valueOf(latLng.latitude), String.valueOf(latLng.longitude));
            // Records a marker entry in the Chucker collector before the call is queued; it has no
            // effect on the request.
            ApiClientFactory.chuckerCollector.onError("EMERGENCY API WAITING", new Throwable("TEST"));
            // enqueue runs the call asynchronously. On Android, Retrofit delivers these callbacks
            // on the main thread, so the view is called there, as in the Rx methods.
            events.enqueue(new Callback<List<AggregatedHomeFeedResponse>>() {
                @Override
                public void onResponse(Call<List<AggregatedHomeFeedResponse>> call, Response<List<AggregatedHomeFeedResponse>> response) {
                    List<AggregatedHomeFeedResponse> body = response.body();
                    // Retrofit leaves the body null for non-2xx responses, so a 500 reaches the
                    // view as ErrorResponse("500", "ERROR"). A 204 is reported the same way, while
                    // a 200 with an empty list goes to onResult.
                    if (body == null || response.code() == 204) {

                        ApiClientFactory.chuckerCollector.onError("EMERGENCY API SUCCESS NO ENTRIES", new Throwable("TEST"));
                        ErrorResponse errorResponse = new ErrorResponse(String.valueOf(response.code()), "ERROR");
                        // This path reports the error before onFinished, the reverse of the other
                        // error paths; the return keeps onResult from also running.
                        view.onError(errorResponse, tag);
                        view.onFinished();
                        return;
                    }
                    view.onResult(body, tag);
                    view.onFinished();
                }

                @Override
                public void onFailure(Call<List<AggregatedHomeFeedResponse>> call, Throwable t) {
                    // Transport or parse failure: a breadcrumb is logged to Crashlytics and
                    // onFinished is sent before the error is chosen.
                    Crashlytics.log("EMERGENCY_API_FAILURE ");
                    view.onFinished();
                    // An array/object mismatch, or the exact HTTP_1_1_REQUIRED reset message, is
                    // reported as ErrorResponse("204", "ERROR"), the same shape as an empty
                    // response above. Any other failure, or a null message, becomes the
                    // networkError string.
                    if (t.getMessage() != null &&
                            (t.getMessage().contains("BEGIN_ARRAY but was BEGIN_OBJECT") ||
                                    t.getMessage().equals("stream was reset: HTTP_1_1_REQUIRED"))) {
                        ErrorResponse errorResponse = new ErrorResponse("204", "ERROR");
                        view.onError(errorResponse, tag);
                    } else {
                        view.onError(ErrorMessages.networkError, tag);
                    }


                }
            });
        } else {
            view.onFinished();
            view.onError(ErrorMessages.networkError, tag);
        }
    }

}
