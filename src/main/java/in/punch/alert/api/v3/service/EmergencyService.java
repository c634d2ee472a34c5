/*
 * Declares the Retrofit HTTP endpoints for the emergency flow: creating and classifying an
 * emergency, notifying roles and official responders, notes, chat, sharing, lockdown, attendance,
 * check-ins, location updates and resolution, plus the lists and stats read while one is active.
 * Every method returns an RxJava 1 Observable, so a request goes out only on subscription, and
 * subscribing again repeats it. Endpoints under org/ are scoped by an organization ID and those
 * under platform/ by a user ID. An emergency is identified by a path segment in some calls and by
 * a query parameter named id, eid or emergency in others.
 */
package in.punch.alert.api.v3.service;

import in.punch.alert.api.v2.model.LockDownModel;
import in.punch.alert.api.v2.model.company.Categories;
import in.punch.alert.api.v2.model.company.EmergencyResponder;
import in.punch.alert.api.v2.model.emergency.AttendanceDetailsRequestBaseModel;
import in.punch.alert.api.v2.model.emergency.AttendanceDetailsResponseModel;
import in.punch.alert.api.v2.model.emergency.CreateEmergencyRequest;
import in.punch.alert.api.v2.model.emergency.Emergency;
import in.punch.alert.api.v2.model.emergency.EmergencyStreamEntry;
import in.punch.alert.api.v2.model.emergency.OfficialRespondersModel;
import in.punch.alert.api.v2.model.emergency.ReportToORModel;
import in.punch.alert.api.v2.model.emergency.SubmitNoteModel;
import in.punch.alert.api.v2.model.emergency.UpdateEmergencyCategoryRequest;
import in.punch.alert.api.v2.model.emergency.UpdateEmergencyUserLocationRequest;
import in.punch.alert.api.v2.model.responder.EmergencyUserCheckin;
import in.punch.alert.api.v2.model.responder.GetEmergencyHeaderResponse;
import in.punch.alert.api.v2.model.responder.ReleaseToRolesRequest;
import in.punch.alert.api.v2.model.responder.ResolveEmergencyRequest;
import in.punch.alert.api.v3.presenter.AnnouncementRequest;
import in.punch.alert.api.v3.models.request.Call911PutRequestBaseModel;
import in.punch.alert.api.v3.models.request.CreateEmergencyChatMessageRequestBaseModel;
import in.punch.alert.api.v3.models.request.SharedPostRequestBaseModel;
import in.punch.alert.api.v3.models.response.AllCategories;
import in.punch.alert.api.v3.models.response.CheckinStats;
import in.punch.alert.api.v3.models.response.PunchBeacon;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface EmergencyService {

    @GET("org/{OrgID}/emergency/categories")
    rx.Observable<Categories[]> getEmergencyCategories(
            @Path("OrgID") String orgID
    );

    @PUT("org/{OrgID}/emergency/lockdown")
    rx.Observable<String> updateLockdown(
            @Path("OrgID") String orgID,
            @Body LockDownModel request
    );

    @POST("org/{OrgID}/emergency/attendance")
    rx.Observable<String> postAttendance(
            @Path("OrgID") String orgID,
            @Body AttendanceDetailsRequestBaseModel request
    );

    @POST("org/{OrgID}/emergency")
    rx.Observable<String> createEmergency(
            @Path("OrgID") String orgID,
            @Body CreateEmergencyRequest request
    );

    /**
     * Official responders are notified through the notify/or sub-path, while notifyRoles uses
     * notify itself; both are PUTs that take their details from the body.
     */
    @PUT("org/{OrgID}/emergency/notify/or")
    rx.Observable<String> notifyOfficialResponders(
            @Path("OrgID") String orgID,
            @Body ReportToORModel reportToORModel
    );

    @POST("org/{OrgID}/emergency/note")
    rx.Observable<String> submitEmergencyNote(
            @Path("OrgID") String orgID,
            @Body SubmitNoteModel request
    );

    @PUT("org/{OrgID}/emergency/category")
    rx.Observable<String> updateEmergencyCategory(
            @Path("OrgID") String orgID,
            @Body UpdateEmergencyCategoryRequest request
    );

    @PUT("org/{OrgID}/emergency/notify")
    rx.Observable<String> notifyRoles(
            @Path("OrgID") String orgID,
            @Body ReleaseToRolesRequest request
    );

    @PUT("org/{OrgID}/emergency/resolve")
    rx.Observable<String> resolveEmergency(
            @Path("OrgID") String orgID,
            @Body ResolveEmergencyRequest request
    );

    @POST("org/{OrgID}/emergency/announcement")
    rx.Observable<String> postEmergencyAnnouncement(
            @Path("OrgID") String orgID,
            @Body AnnouncementRequest request
    );

    /**
     * Although it is declared in the emergency service, this call is scoped by user ID under
     * platform/ and posts to the call log path rather than to any emergency path.
     */
    @POST("platform/{UserID}/call/log/status")
    rx.Observable<String> updateCallLogStatus(
            @Path("UserID") String userID,
            @Body Call911PutRequestBaseModel request
    );

    @POST("org/{OrgID}/emergency/chat")
    rx.Observable<String> postEmergencyChatMessage(
            @Path("OrgID") String orgID,
            @Body CreateEmergencyChatMessageRequestBaseModel request
    );

    @PUT("org/{OrgID}/emergency/share")
    rx.Observable<String> shareEmergencyPost(
            @Path("OrgID") String orgID,
            @Body SharedPostRequestBaseModel request
    );

    @GET("org/{OrgID}/emergency/user-checkins")
    rx.Observable<EmergencyUserCheckin[]> getUserCheckins(
            @Path("OrgID") String orgID,
            @Query("id") String emergencyId
    );

    @POST("platform/{UserID}/emergency/{EmergencyID}/location")
    rx.Observable<String> updateUserLocation(
            @Path("UserID") String userID,
            @Path("EmergencyID") String emergencyId,
            @Body UpdateEmergencyUserLocationRequest emergencyUserLocationRequest
    );

    /**
     * Latitude and longitude are sent as strings in the lat and lon query parameters; a null value
     * drops that parameter from the URL.
     */
    @GET("platform/{UserID}/emergency-list")
    rx.Observable<Emergency[]> getEmergencyList(
            @Path("UserID") String userId,
            @Query("lat") String lat,
            @Query("lon") String lon
    );

    /**
     * Reads the organization's monitored official responders from a path outside emergency/, so no
     * emergency ID is needed.
     */
    @GET("org/{OrgID}/monitored/OfficialResponders")
    rx.Observable<OfficialRespondersModel[]> getOfficialResponders(
            @Path("OrgID") String orgID
    );

    @GET("org/{OrgID}/emergency/responders")
    rx.Observable<EmergencyResponder[]> getEmergencyResponders(
            @Path("OrgID") String orgID,
            @Query("id") String emergencyId
    );

    /**
     * Here the user is sent under the lowercase query name userid and the emergency under eid, not
     * under the user and id names used by other calls.
     */
    @GET("org/{OrgID}/emergency/stream")
    rx.Observable<EmergencyStreamEntry[]> getEmergencyStream(
            @Path("OrgID") String orgID,
            @Query("userid") String userid,
            @Query("eid") String emergencyId
    );

    @GET("platform/{UserID}/beacon-list")
    rx.Observable<PunchBeacon[]> getBeacons(
            @Path("UserID") String userId
    );

    /**
     * Check-in is a POST with no body: the user travels as a path segment and the emergency as the
     * emergency query parameter.
     */
    @POST("platform/{UserID}/checkin")
    rx.Observable<String> checkIn(
            @Path("UserID") String userId,
            @Query("emergency") String emergencyId
    );

    /**
     * The response decodes into an array, even though the request is keyed by a single emergency
     * ID in the path.
     */
    @GET("org/{OrgID}/emergency/{EmergencyID}/info")
    rx.Observable<GetEmergencyHeaderResponse[]> getEmergencyInfo(
            @Path("OrgID") String orgID,
            @Path("EmergencyID") String emergencyId,
            @Query("user") String userId
    );

    /**
     * Categories across all of the user's organizations, decoded into a List rather than an array.
     */
    @GET("platform/{userID}/orgs/categories/all")
    rx.Observable<List<AllCategories>> getAllCategories(
        @Path("userID") String userId
    );

    /**
     * Check-in statistics for one emergency, selected by the eid query parameter.
     */
    @GET("org/{OrgID}/emergency/users/status/stats")
    rx.Observable<List<CheckinStats>> getCheckinStats(
            @Path("OrgID") String orgID,
            @Query("eid") String emergencyId
    );

    @GET("org/{OrgID}/emergency/attendance")
    rx.Observable<AttendanceDetailsResponseModel[]> getAttendanceDetails(
            @Path("OrgID") String orgID,
            @Query("id") String emergencyId,
            @Query("user") String userId
    );

    /**
     * The user and the new status are both path segments; a null emergencyId leaves the emergency
     * query parameter out of the URL.
     */
    @POST("platform/{UserID}/status/{StatusID}")
    rx.Observable<String> updateStatus(
            @Path("UserID") String userID,
            @Path("StatusID") String statusId,
            @Query("emergency") String emergencyId
    );

    /**
     * The name EmergencyPresenter calls getEmergencyList by.
     */
    default rx.Observable<Emergency[]> getUserEmergencyDetails(String userId, String lat, String lon) {
        // Forwards its arguments unchanged, so it calls the same platform emergency-list endpoint
        // and drops a null lat or lon in the same way.
        return getEmergencyList(userId, lat, lon);
    }
}
