/*
 * Declares one Retrofit GET for a user's announcement feed at a location; it returns a plain Call,
 * which sends the request only when executed or enqueued.
 */
package in.punch.alert.api.v3.service;

import in.punch.alert.api.v3.models.response.AggregatedHomeFeedResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface FeedAnnouncementsService {

    @GET("platform/{UserID}/feed/announcements")
    Call<List<AggregatedHomeFeedResponse>> getFeedAnnouncements(
            @Path("UserID") String userId,
            @Query("lat") String lat,
            @Query("lon") String lon
    );

}
