/*
 * Declares the Retrofit HTTP endpoints for a user's organization membership: listing
 * organizations, subscribing to or leaving public networks, following, joining with an access
 * code, and reading user locations during an emergency. All calls return RxJava 1 Observables, so
 * nothing is sent until something subscribes.
 */
package in.punch.alert.api.v3.service;

import in.punch.alert.api.v2.model.company.CompanyUserLocation;
import in.punch.alert.api.v2.model.networks.CreateUserPublicNetworkSubscriptionModel;
import in.punch.alert.api.v2.model.networks.DeletePublicNetworkSubscriptionModel;
import in.punch.alert.api.v3.models.request.FollowUnfollowRequestBody;
import in.punch.alert.api.v3.models.response.AllOrganizations;
import in.punch.alert.ui.joinorganization.JoinOrgUtils;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface OrganizationService {

    @GET("platform/{UserID}/org-list/access-codes")
    rx.Observable<AllOrganizations[]> getOrganizations(
            @Path("UserID") String userId
    );

    @POST("platform/{UserID}/public-network/subscribe")
    rx.Observable<String> subscribePublicNetwork(
            @Path("UserID") String userId,
            @Body CreateUserPublicNetworkSubscriptionModel createUserPublicNetworkSubscriptionModel
    );

    // DELETE with a request body
    @HTTP(method = "DELETE", path = "platform/{UserID}/public-network/unsubscribe", hasBody = true)
    rx.Observable<String> unsubscribePublicNetwork(
            @Path("UserID") String userId,
            @Body DeletePublicNetworkSubscriptionModel deletePublicNetworkSubscriptionModel
    );

    /**
     * Although grouped with the organization calls, this reads users' locations for one emergency,
     * which is passed as the id query parameter.
     */
    @GET("org/{OrgID}/emergency/user-locations")
    rx.Observable<CompanyUserLocation[]> getUserLocations(
            @Path("OrgID") String orgId,
            @Query("id") String emergencyId
    );

    @PUT("org/{OrgID}/user/{UserID}/list")
    rx.Observable<String> updateFollowStatus(
            @Path("OrgID") String orgID, 
            @Path("UserID") String userId,
            @Body FollowUnfollowRequestBody request
    );

    /**
     * Joining fills two path segments, sends the access code as the accesscode query parameter,
     * and serializes a JoinOrgUtils object as the request body.
     */
    @POST("org/{OrgID}/user/{UserID}/join")
    rx.Observable<String> joinOrganization(
            @Path("OrgID") String orgID,
            @Path("UserID") String userId,
            @Query("accesscode") String accessCode,
            @Body JoinOrgUtils body
    );

}
