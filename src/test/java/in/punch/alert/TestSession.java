package in.punch.alert;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import in.punch.alert.api.v3.models.response.ExploreResultsResponse.ExploreResultBaseResponseObject;
import in.punch.alert.api.v3.models.response.UserInformationResponse;
import in.punch.alert.api.v3.events.EventBus;
import in.punch.alert.api.v3.network.ApiClientFactory;
import in.punch.alert.api.v3.service.PunchApi;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.service.pushnotifications.PunchNotificationBus;
import in.punch.alert.stubserver.PunchServer;
import in.punch.alert.util.EventManager;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.Credentials;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.robolectric.util.ReflectionHelpers;

/**
 * What the tests share: the server replacement on the app's port (8089), a user signed in as the
 * log-in screens leave the session, the organisations around a point cached as the home screen
 * caches them, raw calls to that server, and bounded waits on the main looper.
 */
public final class TestSession {

    private static final String BASE = "http://localhost:8089/";
    private static final OkHttpClient HTTP = new OkHttpClient();
    private static final Gson GSON = new Gson();

    private TestSession() {
    }

    /**
     * The server replacement on the app's port; waits (up to 2 min) while another process holds it.
     */
    public static PunchServer startServer() throws InterruptedException {
        for (int attempt = 0; ; attempt++) {
            try {
                return PunchServer.start(8089);
            } catch (IllegalStateException busy) {
                if (attempt == 240) throw busy;
                Thread.sleep(500);
            }
        }
    }

    /**
     * Empties the session and the global flags that earlier tests in this process left behind, and
     * gives the app fresh event buses, so screens that earlier tests left open hear nothing.
     */
    public static void reset() {
        SessionManager.getInstance().clearData2();
        SessionManager.getInstance().getGlobalPreferences().edit().clear().commit();
        ReflectionHelpers.setStaticField(EventBus.class, "instance", null);
        ReflectionHelpers.setStaticField(EventManager.class, "instance", null);
        ReflectionHelpers.setStaticField(PunchNotificationBus.class, "instance", null);
    }

    /**
     * Empties the session, logs in, stores the token and the user's data in the session, and
     * returns the user id.
     */
    public static String signIn(String email, String password) throws IOException {
        SessionManager.getInstance().clearData2();
        String basic = Credentials.basic("punch-android", "punch-android-secret");
        String token = GSON.fromJson(send(new Request.Builder().url(BASE + "platform/user/login")
                .header("Authorization", basic)
                .post(json("{\"oLogin\":{\"Username\":\"" + email + "\",\"Password\":\"" + password + "\"}}"))), String.class);
        SessionManager.getInstance().setAuthToken(token);
        String exists = send(new Request.Builder().url(BASE + "platform/user/exists?var=" + email).header("Authorization", basic));
        String userId = GSON.fromJson(exists, UserIdHolder[].class)[0].UserID;
        UserInformationResponse[] user = GSON.fromJson(call("GET", "platform/" + userId + "?make=test&Model=test", null),
                UserInformationResponse[].class);
        SessionManager.getInstance().saveUserInformation(user[0]);
        return userId;
    }

    /**
     * Puts the user at the point and caches the organisations around it under "key_orgs", as the
     * home screen caches them.
     */
    public static ExploreResultBaseResponseObject cacheExplore(double lat, double lon) {
        SessionManager session = SessionManager.getInstance();
        session.setCurrentLatLng(new LatLng(lat, lon));
        ExploreResultBaseResponseObject results = ApiClientFactory.createRxClient().create(PunchApi.class)
                .getExploreResults(session.getUserId(), String.valueOf(lat), String.valueOf(lon), "20")
                .toBlocking().first()[0];
        session.putString("key_orgs", GSON.toJson(results));
        return results;
    }

    /**
     * A call to the server with the session's token; returns the body.
     */
    public static String call(String method, String path, String body) throws IOException {
        return send(new Request.Builder().url(BASE + path)
                .header("Authorization", "Bearer " + SessionManager.getInstance().getAuthToken())
                .method(method, body == null ? null : json(body)));
    }

    /**
     * Opens a link to the server as the mail app would, with no credentials; returns the body.
     */
    public static String open(String path) throws IOException {
        return send(new Request.Builder().url(BASE + path));
    }

    /**
     * Runs the main looper (and its delayed tasks) until the condition holds, for at most 5 s,
     * then once more for what was posted with it.
     */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        boolean met;
        while (!(met = condition.getAsBoolean()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue("condition not met within 5 s", met);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the work a screen started finish, and requests that should not happen have their time
     * (about half a second on the main looper).
     */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static RequestBody json(String body) {
        return RequestBody.create(MediaType.get("application/json"), body);
    }

    private static String send(Request.Builder request) throws IOException {
        try (Response response = HTTP.newCall(request.build()).execute()) {
            return response.body().string();
        }
    }

    private static class UserIdHolder {
        String UserID;
    }
}
