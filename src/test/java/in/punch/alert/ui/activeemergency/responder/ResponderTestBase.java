package in.punch.alert.ui.activeemergency.responder;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.raizlabs.android.dbflow.config.FlowManager;

import in.punch.alert.TestSession;
import in.punch.alert.api.v3.models.response.UserInformationResponse;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.database.EmergencyStreamStore;
import in.punch.alert.ui.SignedInSession;
import in.punch.alert.util.AppConstants;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The server replacement with one emergency at Harbor Hospital (org 103): Sam joins as a nurse
 * (UL3) and reports it, Rita, the hospital's director (UL1), is signed in on the device. Both
 * have set their status (Rita OK, Sam not OK). Intents are built as the app's screens build them;
 * the application (PunchAlertApplication) opens the stream's database.
 */
abstract class ResponderTestBase {

    static final String ORG = "103";
    static final String RITA = "1002";
    static final String SAM = "1003";

    @Rule
    public SignedInSession session = new SignedInSession();

    private final List<ActivityController<?>> screens = new ArrayList<>();
    String ritaToken;
    String samToken;
    String emergencyId;

    @Before
    public void startServerWithEmergency() throws Exception {
        // A new app process has a new stream store: one left by an earlier test in this JVM may
        // still be locked by a save that its closed database never finished.
        Field store = EmergencyStreamStore.class.getDeclaredField("instance");
        store.setAccessible(true);
        store.set(null, null);
        samToken = login("sam@punch.example", "Member1234!");
        call("POST", "org/103/user/1003/join?accesscode=HARBOR-NURSE", samToken, null);
        emergencyId = call("POST", "org/103/emergency", samToken,
                "{\"oEmergency\":{\"Lat\":\"30.505\",\"Lon\":\"-97.675\",\"CatID\":\"506\",\"Location\":\"Ward 3\",\"EDesc\":\"Smoke\"}}")
                .getAsString();
        ritaToken = login("rita@punch.example", "Resp1234!");
        call("POST", "platform/1002/status/1?emergency=" + emergencyId, ritaToken, null);
        call("POST", "platform/1003/status/2?emergency=" + emergencyId, samToken, null);
        signInOnDevice(ritaToken, RITA);
    }

    @After
    public void stopServer() throws Exception {
        TestSession.settle();
        // Closing the screens ends their subscriptions to the app-wide buses (push notifications).
        for (ActivityController<?> screen : screens) {
            try {
                screen.pause().stop().destroy();
            } catch (RuntimeException alreadyFinished) {
                // a screen the test finished may refuse a second stop
            }
        }
        FlowManager.destroy();
    }

    /** What the app keeps after a login: the token and the user's information. */
    static void signInOnDevice(String token, String userId) throws Exception {
        SessionManager.getInstance().clearData2();
        SessionManager.getInstance().setAuthToken(token);
        String json = call("GET", "platform/" + userId + "?make=robolectric&Model=test", token, null).toString();
        UserInformationResponse[] info = new Gson().fromJson(json, UserInformationResponse[].class);
        SessionManager.getInstance().saveUserInformation(info[0]);
    }

    /** Starts the screen as Android would (created, started, resumed, visible). */
    <T extends Activity> T start(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        screens.add(controller);
        return controller.setup().get();
    }

    /** The extras EmergencyDetailActivity gives ManageEmergencyActivity for Rita. */
    Intent manageIntent(String onLockdown) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ManageEmergencyActivity.class);
        intent.putExtra("org_id", ORG);
        intent.putExtra("emergency_id", emergencyId);
        intent.putExtra("emergency_type", "Code red");
        intent.putExtra(AppConstants.REPORTED_BY_KEY, "Sam Student");
        intent.putExtra("reported_by_role", "UL3");
        intent.putExtra("key_reported_id", SAM);
        intent.putExtra("key_attendance_enabled", "1");
        intent.putExtra("user_role", "Nurse");
        intent.putExtra(AppConstants.ON_LOCKDOWN_KEY, onLockdown);
        intent.putExtra("alert_role", "UL1");
        intent.putExtra("is_responder", true);
        return intent;
    }

    /** The stream of the emergency as the given user gets it from the server. */
    JsonArray stream(String token, String userId) throws Exception {
        return call("GET", "org/103/emergency/stream?userid=" + userId + "&eid=" + emergencyId, token, null).getAsJsonArray();
    }

    static String login(String email, String password) throws Exception {
        HttpURLConnection c = open("POST", "platform/user/login",
                "Basic " + Base64.getEncoder().encodeToString("punch-android:punch-android-secret".getBytes(StandardCharsets.UTF_8)));
        send(c, "{\"oLogin\":{\"Username\":\"" + email + "\",\"Password\":\"" + password + "\"}}");
        return read(c).getAsString();
    }

    static JsonElement call(String method, String path, String token, String body) throws Exception {
        HttpURLConnection c = open(method, path, "Bearer " + token);
        if (body != null) send(c, body);
        return read(c);
    }

    private static HttpURLConnection open(String method, String path, String auth) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:8089/" + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Authorization", auth);
        return c;
    }

    private static void send(HttpURLConnection c, String body) throws Exception {
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static JsonElement read(HttpURLConnection c) throws Exception {
        int status = c.getResponseCode();
        try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
             Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            String text = s.hasNext() ? s.next() : "";
            if (status >= 400) throw new AssertionError(c.getURL() + " -> " + status + " " + text);
            return JsonParser.parseString(text);
        }
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
