package in.punch.alert.api.v3.service;

import in.punch.alert.api.v3.models.request.ClearTipBaseModel;
import in.punch.alert.api.v3.models.request.CreateTipRequestBaseModel;
import in.punch.alert.api.v3.models.request.ThankTipBaseModel;
import in.punch.alert.api.v3.models.request.TipPostCommentBaseModel;
import in.punch.alert.api.v3.models.response.CommentResponseModel;
import in.punch.alert.api.v3.models.response.TipCategoriesResponseModel;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Every path here starts with "platform/".
 */
public interface TipService {

    /**
     * The first segment here is not a user ID, unlike the other tip calls. The value is inserted
     * as given and URL-encoded.
     */
    @GET("platform/{OrgOrPublic}/tip/categories")
    rx.d<TipCategoriesResponseModel[]> getTipCategories(
            @Path("OrgOrPublic") String orgOrPublic
    );

    @PUT("platform/{UserID}/tip/clear")
    rx.d<String> clearTips(
            @Path("UserID") String userId,
            @Body ClearTipBaseModel clearCordBaseModel
    );

    @POST("platform/{UserID}/tip")
    rx.d<String> createTip(
            @Path("UserID") String userID,
            @Body CreateTipRequestBaseModel request
    );

    @PUT("platform/{UserID}/tip/thanks")
    rx.d<String> thankTip(
            @Path("UserID") String userID,
            @Body ThankTipBaseModel request
    );

    @POST("platform/{UserID}/tip/comment")
    rx.d<String> postTipComment(
            @Path("UserID") String userID,
            @Body TipPostCommentBaseModel tipPostCommentBaseModel
    );

    /**
     * The tip is passed as the "id" query, and a null tipId drops it.
     */
    @GET("platform/{UserID}/tip/comments")
    rx.d<CommentResponseModel[]> getTipComments(
            @Path("UserID") String userID,
            @Query("id") String tipId
    );

}
