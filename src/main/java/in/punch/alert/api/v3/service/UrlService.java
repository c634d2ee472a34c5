/*
 * One Retrofit GET to an absolute or relative URL supplied on each call, with Object as the
 * declared body type.
 */
package in.punch.alert.api.v3.service;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface UrlService {

    @GET
    Call<Object> getByUrl(
            @Url String url
    );

    /**
     * The same request as getByUrl.
     */
    default Call<Object> getFromUrl(String url) {
        return getByUrl(url);
    }

}
