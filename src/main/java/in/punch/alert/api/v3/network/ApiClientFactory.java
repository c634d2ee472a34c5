package in.punch.alert.api.v3.network;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.chuckerteam.chucker.api.ChuckerCollector;

import in.punch.alert.R;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.app.BaseAlertApplication;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit clients of the app's API, whose address is the string resource
 * api_base_url. The normal clients send the session's token as "Authorization: Bearer ..." once
 * there is one; the basic-auth client sends the app's own id and secret instead.
 */
public class ApiClientFactory {

    private static final int TIMEOUT_SECONDS = 30;
    private static final int SLOW_TIMEOUT_SECONDS = 120;

    /**
     * Keeps what the feeds report while they load, for Chucker to show.
     */
    public static ChuckerCollector chuckerCollector = new ChuckerCollector(BaseAlertApplication.getInstance());

    /**
     * Callbacks of enqueued calls run on the main thread, as Retrofit does on Android.
     */
    private static final Executor MAIN_THREAD = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    };

    public static Retrofit createRxClient() {
        return build(baseUrl(), client(TIMEOUT_SECONDS, bearerAuth()), true);
    }

    /**
     * For services that return a plain Call.
     */
    public static Retrofit createSimpleClient() {
        return build(baseUrl(), client(TIMEOUT_SECONDS, bearerAuth()), false);
    }

    /**
     * The Rx client with longer timeouts.
     */
    public static Retrofit createSlowClient() {
        return build(baseUrl(), client(SLOW_TIMEOUT_SECONDS, bearerAuth()), true);
    }

    /**
     * For the calls made before there is a session: log in, sign up, verification.
     */
    public static Retrofit createBasicAuthRxClient() {
        BaseAlertApplication app = BaseAlertApplication.getInstance();
        String pair = app.getString(R.string.api_client_id) + ":" + app.getString(R.string.api_client_secret);
        final String header = "Basic " + Base64.encodeToString(pair.getBytes(), Base64.NO_WRAP);
        return build(baseUrl(), client(TIMEOUT_SECONDS, new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws java.io.IOException {
                return chain.proceed(chain.request().newBuilder().header("Authorization", header).build());
            }
        }), true);
    }

    /**
     * A client for another address, e.g. a feed's own URL; it sends no credentials.
     */
    public static Retrofit createClient(String baseUrl) {
        return build(baseUrl, client(TIMEOUT_SECONDS, null), false);
    }

    private static String baseUrl() {
        return BaseAlertApplication.getInstance().getString(R.string.api_base_url);
    }

    private static Interceptor bearerAuth() {
        return new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws java.io.IOException {
                Request request = chain.request();
                String token = SessionManager.getInstance().getAuthToken();
                if (token != null) {
                    request = request.newBuilder().header("Authorization", "Bearer " + token).build();
                }
                return chain.proceed(request);
            }
        };
    }

    private static OkHttpClient client(int timeoutSeconds, Interceptor auth) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .writeTimeout(timeoutSeconds, TimeUnit.SECONDS);
        if (auth != null) {
            builder.addInterceptor(auth);
        }
        return builder.build();
    }

    /**
     * Bodies are JSON both ways; a method returning String takes a JSON string, e.g. "MSG=12".
     */
    private static Retrofit build(String baseUrl, OkHttpClient client, boolean rx) {
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .callbackExecutor(MAIN_THREAD)
                .addConverterFactory(GsonConverterFactory.create());
        if (rx) {
            builder.addCallAdapterFactory(RxJavaCallAdapterFactory.create());
        }
        return builder.build();
    }
}
