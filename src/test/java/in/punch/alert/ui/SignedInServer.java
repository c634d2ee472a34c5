package in.punch.alert.ui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import in.punch.alert.api.v3.models.response.LoginUserExistenceResponse;
import in.punch.alert.api.v3.models.response.UserInformationResponse;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.stubserver.PunchServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;

/**
 * Test rule: the server replacement on the app's API port, with one seeded user signed in as the
 * app leaves a signed-in session (the login token, then the user's information saved).
 */
public class SignedInServer extends ExternalResource {

    private static final String BASE = "http://localhost:8089/";
    private static final Gson GSON = new Gson();

    private final String email;
    private final String password;
    private PunchServer server;
    private String token;

    public SignedInServer(String email, String password) {
        this.email = email;
        this.password = password;
    }

    @Override
    protected void before() throws Throwable {
        server = PunchServer.start(8089);
        SessionManager.getInstance().clearData2();
        String basic = "Basic " + Base64.getEncoder().encodeToString("punch-android:punch-android-secret".getBytes(StandardCharsets.UTF_8));
        JsonObject login = new JsonObject();
        login.addProperty("Username", email);
        login.addProperty("Password", password);
        token = GSON.fromJson(call("POST", "platform/user/login", basic, login.toString()), String.class);
        SessionManager.getInstance().setAuthToken(token);
        String userId = GSON.fromJson(call("GET", "platform/user/exists?var=" + URLEncoder.encode(email, "UTF-8"), basic, null),
                LoginUserExistenceResponse[].class)[0].getUserID();
        SessionManager.getInstance().saveUserInformation(GSON.fromJson(get("platform/" + userId + "?make=Robolectric&Model=test"),
                UserInformationResponse[].class)[0]);
    }

    @Override
    protected void after() {
        server.stop();
    }

    public String userId() {
        return SessionManager.getInstance().getUserId();
    }

    /** GET as the signed-in user; the reply's JSON text. */
    public String get(String path) throws IOException {
        return call("GET", path, "Bearer " + token, null);
    }

    /** The items of an array reply, or none when the server answers an error object. */
    public JsonArray getArray(String path) throws IOException {
        JsonElement reply = GSON.fromJson(get(path), JsonElement.class);
        return reply.isJsonArray() ? reply.getAsJsonArray() : new JsonArray();
    }

    /** The first item of an array reply whose key holds the value, or null. */
    public JsonObject find(String path, String key, String value) throws IOException {
        for (JsonElement item : getArray(path)) {
            if (value.equals(item.getAsJsonObject().get(key).getAsString())) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    /** POST or PUT as the signed-in user. */
    public String send(String method, String path, String body) throws IOException {
        return call(method, path, "Bearer " + token, body);
    }

    private static String call(String method, String path, String authorization, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(BASE + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("Authorization", authorization);
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = connection.getResponseCode();
        try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                text.write(buffer, 0, n);
            }
            if (status >= 400) {
                throw new IOException(method + " " + path + ": " + status + " " + text);
            }
            return text.toString("UTF-8");
        }
    }

    /**
     * Runs the main looper, its clock moving with real time, until the condition holds, for at most
     * five seconds.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
