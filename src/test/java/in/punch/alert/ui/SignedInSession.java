package in.punch.alert.ui;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import in.punch.alert.api.v3.models.response.UserInformationResponse;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.stubserver.PunchServer;

import java.io.IOException;
import java.util.Base64;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.rules.ExternalResource;

/**
 * The server replacement on the app's port, and a seeded user signed in as the app leaves a
 * session after log-in: the server's token, then the user's information saved from
 * GET platform/{UserID}.
 */
public class SignedInSession extends ExternalResource {

    private static final String BASE = "http://localhost:" + PunchServer.DEFAULT_PORT + "/";
    private static final MediaType JSON = MediaType.get("application/json");

    private final OkHttpClient http = new OkHttpClient();
    private PunchServer server;
    private String token;
    public String userId;

    @Override
    protected void before() throws InterruptedException {
        // The app's address is fixed; another run on this machine may hold the port for a moment.
        long end = System.currentTimeMillis() + 60000;
        while (server == null) {
            try {
                server = PunchServer.start(PunchServer.DEFAULT_PORT);
            } catch (IllegalStateException busy) {
                if (System.currentTimeMillis() > end) throw busy;
                Thread.sleep(50);
            }
        }
        SessionManager.getInstance().clearData2();
    }

    @Override
    protected void after() {
        server.stop();
    }

    public SignedInSession signIn(String email, String password) throws IOException {
        String basic = "Basic " + Base64.getEncoder().encodeToString("punch-android:punch-android-secret".getBytes());
        userId = call("GET", "platform/user/exists?var=" + email, null, basic)
                .getAsJsonArray().get(0).getAsJsonObject().get("UserID").getAsString();
        JsonObject login = new JsonObject();
        login.addProperty("Username", email);
        login.addProperty("Password", password);
        JsonObject body = new JsonObject();
        body.add("oLogin", login);
        token = call("POST", "platform/user/login", body, basic).getAsString();
        SessionManager.getInstance().setAuthToken(token);
        refreshUser();
        return this;
    }

    /** What the app stores after a 911+ purchase the server accepted (as a test records it). */
    public SignedInSession with911Plus() throws IOException {
        JsonObject enable = new JsonObject();
        enable.addProperty("Token", "test-purchase");
        enable.addProperty("Platform", "Android");
        JsonObject body = new JsonObject();
        body.add("o911PlusEnable", enable);
        call("POST", "platform/" + userId + "/911Plus/enable", body, null);
        refreshUser();
        return this;
    }

    public void refreshUser() throws IOException {
        JsonArray info = user().getAsJsonArray();
        SessionManager.getInstance().saveUserInformation(
                new Gson().fromJson(info.get(0), UserInformationResponse.class));
    }

    /** The signed-in user's record as the server answers it now. */
    public JsonElement user() throws IOException {
        return get("platform/" + userId + "?make=test&Model=test");
    }

    public JsonElement get(String path) throws IOException {
        return call("GET", path, null, null);
    }

    public JsonElement post(String path, JsonObject body) throws IOException {
        return call("POST", path, body, null);
    }

    private JsonElement call(String method, String path, JsonObject body, String auth) throws IOException {
        Request request = new Request.Builder()
                .url(BASE + path)
                .header("Authorization", auth != null ? auth : "Bearer " + token)
                .method(method, body == null ? null : RequestBody.create(JSON, body.toString()))
                .build();
        try (Response response = http.newCall(request).execute()) {
            return JsonParser.parseString(response.body().string());
        }
    }
}
