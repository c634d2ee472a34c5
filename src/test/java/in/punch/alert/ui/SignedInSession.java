package in.punch.alert.ui;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import in.punch.alert.TestSession;
import in.punch.alert.api.v3.models.response.UserInformationResponse;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.stubserver.PunchServer;

import java.io.IOException;

import org.junit.rules.ExternalResource;

/**
 * The server replacement on the app's port for each test, and a seeded user signed in as the
 * log-in screens leave the session (TestSession), with or without 911+.
 */
public class SignedInSession extends ExternalResource {

    private PunchServer server;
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
        TestSession.reset();
    }

    @Override
    protected void after() {
        server.stop();
    }

    public SignedInSession signIn(String email, String password) throws IOException {
        userId = TestSession.signIn(email, password);
        return this;
    }

    /** What the app stores after a 911+ purchase the server accepted (as a test records it). */
    public SignedInSession with911Plus() throws IOException {
        TestSession.call("POST", "platform/" + userId + "/911Plus/enable",
                "{\"o911PlusEnable\":{\"Token\":\"test-purchase\",\"Platform\":\"Android\"}}");
        SessionManager.getInstance().saveUserInformation(
                new Gson().fromJson(user().getAsJsonArray().get(0), UserInformationResponse.class));
        return this;
    }

    /** The signed-in user's record as the server answers it now. */
    public JsonElement user() throws IOException {
        return get("platform/" + userId + "?make=test&Model=test");
    }

    public JsonElement get(String path) throws IOException {
        return JsonParser.parseString(TestSession.call("GET", path, null));
    }

    public JsonElement post(String path, JsonObject body) throws IOException {
        return JsonParser.parseString(TestSession.call("POST", path, body.toString()));
    }
}
