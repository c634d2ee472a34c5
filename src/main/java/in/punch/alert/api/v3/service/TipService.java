/*
 * Declares the Retrofit HTTP endpoints for tips: categories, creating, clearing and thanking a
 * tip, and posting and reading its comments. Each returns an RxJava 1 Observable that sends its
 * request on subscription. Four default methods give the categories, clear, comment-post and
 * comment-read requests a second name by forwarding their arguments unchanged, so both names reach
 * the same endpoint.
 */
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

public interface TipService {

    /**
     * Categories are keyed by a single path segment named OrgOrPublic and live under platform/
     * rather than org/.
     */
    @GET("platform/{OrgOrPublic}/tip/categories")
    rx.Observable<TipCategoriesResponseModel[]> getTipCategories(
            @Path("OrgOrPublic") String orgOrPublic
    );

    @PUT("platform/{UserID}/tip/clear")
    rx.Observable<String> clearTips(
            @Path("UserID") String userId,
            @Body ClearTipBaseModel clearCordBaseModel
    );

    @POST("platform/{UserID}/tip")
    rx.Observable<String> createTip(
            @Path("UserID") String userID,
            @Body CreateTipRequestBaseModel request
    );

    @PUT("platform/{UserID}/tip/thanks")
    rx.Observable<String> thankTip(
            @Path("UserID") String userID,
            @Body ThankTipBaseModel request
    );

    @POST("platform/{UserID}/tip/comment")
    rx.Observable<String> postTipComment(
            @Path("UserID") String userID,
            @Body TipPostCommentBaseModel tipPostCommentBaseModel
    );

    /**
     * Comments for one tip, selected by the id query parameter, with the user ID in the path.
     */
    @GET("platform/{UserID}/tip/comments")
    rx.Observable<CommentResponseModel[]> getTipComments(
            @Path("UserID") String userID,
            @Query("id") String tipId
    );

    /**
     * The names TipsRepository calls the requests above by.
     */
    default rx.Observable<TipCategoriesResponseModel[]> getTip(String orgOrPublic) {
        // Forwards to getTipCategories, so the result is the category array for orgOrPublic.
        return getTipCategories(orgOrPublic);
    }

    default rx.Observable<String> clearTip(String userId, ClearTipBaseModel request) {
        return clearTips(userId, request);
    }

    default rx.Observable<String> postComment(String userId, TipPostCommentBaseModel request) {
        return postTipComment(userId, request);
    }

    /**
     * Forwards to getTipComments, so the result is the comment array for tipId, not a tip.
     */
    default rx.Observable<CommentResponseModel[]> getTipForUser(String userId, String tipId) {
        return getTipComments(userId, tipId);
    }

}
