package in.punch.alert;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import in.punch.alert.api.v3.models.request.LoginRequest;
import in.punch.alert.api.v3.models.request.LoginRequestObject;
import in.punch.alert.api.v3.models.response.ExploreResultsResponse.ExploreResultBaseResponseObject;
import in.punch.alert.api.v3.network.ApiClientFactory;
import in.punch.alert.api.v3.service.PunchApi;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.stubserver.PunchServer;

import java.util.function.BooleanSupplier;

/**
 * Test helper: a user signed in to the server replacement (which the test runs on the app's port)
 * as the app signs in, the explore results cached as the home screen caches them, and a bounded
 * wait for what the screen shows.
 */
public final class StubServerSession {

    private StubServerSession() {
    }

    /**
     * The server on the app's port; while another run holds the port, it waits (at most a minute).
     */
    public static PunchServer startServer() {
        long end = System.currentTimeMillis() + 60_000;
        while (true) {
            try {
                return PunchServer.start(PunchServer.DEFAULT_PORT);
            } catch (IllegalStateException busy) {
                if (System.currentTimeMillis() > end) {
                    throw busy;
                }
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw busy;
                }
            }
        }
    }

    /**
     * Logs in, then keeps the token and the user's data in the session.
     */
    public static void signIn(String email, String password) {
        SessionManager session = SessionManager.getInstance();
        session.clearData2();
        LoginRequest login = new LoginRequest();
        login.setUsername(email);
        login.setPassword(password);
        LoginRequestObject body = new LoginRequestObject();
        body.setoLogin(login);
        PunchApi basic = ApiClientFactory.createBasicAuthRxClient().create(PunchApi.class);
        session.setAuthToken(basic.login(body).toBlocking().first());
        String userId = basic.checkUserExists(email).toBlocking().first()[0].getUserID();
        session.saveUserInformation(ApiClientFactory.createRxClient().create(PunchApi.class)
                .getUserInformation(userId, "make", "model").toBlocking().first()[0]);
    }

    /**
     * Puts the user at the point and caches the organisations around it under "key_orgs".
     */
    public static ExploreResultBaseResponseObject cacheExplore(double lat, double lon) {
        SessionManager session = SessionManager.getInstance();
        session.setCurrentLatLng(new LatLng(lat, lon));
        ExploreResultBaseResponseObject results = ApiClientFactory.createRxClient().create(PunchApi.class)
                .getExploreResults(session.getUserId(), String.valueOf(lat), String.valueOf(lon), "20")
                .toBlocking().first()[0];
        session.putString("key_orgs", new Gson().toJson(results));
        return results;
    }

    /**
     * Runs the main looper until done holds, for at most 5 seconds.
     */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
