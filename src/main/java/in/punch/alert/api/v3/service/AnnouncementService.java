/*
 * Declares the Retrofit HTTP endpoints for announcements: categories, creation, user responses,
 * comments, distribution options, drafts, predefined messages and the audio library. Each method
 * returns an RxJava 1 Observable, so no request is sent until something subscribes, and each new
 * subscription sends it again. Most paths are scoped by an organization ID under org/, while
 * responding to and deleting an announcement are scoped by a user ID under platform/. The draft
 * endpoints share one path and differ only by HTTP verb: POST saves, PUT updates and DELETE
 * removes by query id.
 */
package in.punch.alert.api.v3.service;

import in.punch.alert.api.v2.model.announcements.CreateAnnouncementModel;
import in.punch.alert.api.v2.model.announcements.CreateAnnouncementResponseModel;
import in.punch.alert.api.v2.model.announcements.SenderListResponseModel;
import in.punch.alert.api.v3.models.request.AnnouncementCommentRequestBaseModel;
import in.punch.alert.api.v3.models.response.AnnouncementAudioModel;
import in.punch.alert.api.v3.models.response.AnnouncementDraftResponse;
import in.punch.alert.api.v3.models.response.AnnouncementSavedModel;
import in.punch.alert.api.v3.models.response.AnnouncementTypesResponseModel;
import in.punch.alert.api.v3.models.response.CommentResponseModel;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface AnnouncementService {

    @GET("org/{orgID}/announcement/categories")
    rx.Observable<AnnouncementTypesResponseModel[]> getAnnouncementCategories(
            @Path("orgID") String orgID
    );

    /**
     * Creation posts to announcement2, while every other endpoint here sits under announcement/;
     * the server's reply comes back as a String.
     */
    @POST("org/{OrgID}/announcement2")
    rx.Observable<String> createAnnouncement(
            @Path("OrgID") String orgID,
            @Body CreateAnnouncementModel request
    );

    @POST("platform/{UserID}/announcement/response")
    rx.Observable<String> postAnnouncementResponse(
            @Path("UserID") String userID,
            @Body CreateAnnouncementResponseModel request
    );

    @POST("org/{orgID}/announcement/comment")
    rx.Observable<String> postAnnouncementComment(
            @Path("orgID") String orgID,
            @Body AnnouncementCommentRequestBaseModel commentRequestBaseModel
    );

    /**
     * The organization goes in the path and the user in the user query parameter; Retrofit leaves
     * out a query parameter whose value is null.
     */
    @GET("org/{OrgID}/announcement/distribution-options")
    rx.Observable<SenderListResponseModel[]> getDistributionOptions(
            @Path("OrgID") String orgID,
            @Query("user") String userId
    );

    /**
     * Removes a draft by its id query parameter, whereas saveDraft and updateDraft carry the whole
     * draft in the request body.
     */
    @DELETE("org/{OrgID}/announcement/draft")
    rx.Observable<String> deleteDraft(
            @Path("OrgID") String orgID,
            @Query("user") String userId,
            @Query("id") String draftId
    );

    @GET("org/{orgID}/announcement/predefined-messages")
    rx.Observable<AnnouncementSavedModel[]> getPredefinedMessages(
            @Path("orgID") String orgID
    );

    @POST("org/{OrgID}/announcement/draft")
    rx.Observable<String> saveDraft(
            @Path("OrgID") String orgID,
            @Body CreateAnnouncementModel request
    );

    @GET("org/{orgID}/announcement/comments")
    rx.Observable<CommentResponseModel[]> getAnnouncementComments(
            @Path("orgID") String orgID,
            @Query("id") String announcementId
    );

    @GET("org/{orgID}/announcement/audio/library")
    rx.Observable<AnnouncementAudioModel[]> getAudioLibrary(
            @Path("orgID") String orgID
    );

    @PUT("org/{OrgID}/announcement/draft")
    rx.Observable<String> updateDraft(
            @Path("OrgID") String orgID,
            @Body CreateAnnouncementModel request
    );

    @DELETE("platform/{UserID}/announcement")
    rx.Observable<String> deleteAnnouncement(
            @Path("UserID") String userID,
            @Query("id") String announcementId
    );

    /**
     * Unlike the other lists in this interface, which decode into arrays, drafts decode into a
     * List.
     */
    @GET("org/{orgID}/announcement/drafts")
    rx.Observable<List<AnnouncementDraftResponse>> getDrafts(
            @Path("orgID") String orgID
    );

}
