/*
 * Declares the Retrofit endpoint that fetches a user's IPAWS feed list near a latitude and
 * longitude, returning a Call that the caller must execute or enqueue.
 */
package in.punch.alert.api.v3.service;

import in.punch.alert.api.v3.models.response.AggregatedHomeFeedResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface IpawsFeedApi {

    /**
     * UserID fills the path segment, and lat and lon are sent as string query parameters.
     */
    @GET("platform/{UserID}/feed/ipaws")
    Call<List<AggregatedHomeFeedResponse>> fetchIpawsFeed(@Path("UserID") String userId, @Query("lat") String lat, @Query("lon") String lon);

    /**
     * The same request as fetchIpawsFeed.
     */
    default Call<List<AggregatedHomeFeedResponse>> getIpawsFeed(String userId, String lat, String lon) {
        return fetchIpawsFeed(userId, lat, lon);
    }
}
