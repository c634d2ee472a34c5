package in.punch.alert.ui;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import in.punch.alert.TestSession;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.stubserver.PunchServer;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;

/**
 * Test rule for the post, feed and sentry screens: the server replacement on the app's API port,
 * with one seeded user signed in (TestSession), and reads of what the server holds.
 */
public class SignedInServer extends ExternalResource {

    private final String email;
    private final String password;
    private PunchServer server;

    public SignedInServer(String email, String password) {
        this.email = email;
        this.password = password;
    }

    @Override
    protected void before() throws Throwable {
        server = PunchServer.start(8089);
        TestSession.reset();
        TestSession.signIn(email, password);
    }

    @Override
    protected void after() {
        server.stop();
    }

    public String userId() {
        return SessionManager.getInstance().getUserId();
    }

    /** A call as the signed-in user; the reply's body. */
    public String send(String method, String path, String body) throws IOException {
        return TestSession.call(method, path, body);
    }

    /** The items of an array reply, or none when the server answers an error object. */
    public JsonArray getArray(String path) throws IOException {
        JsonElement reply = new Gson().fromJson(send("GET", path, null), JsonElement.class);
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

    /** Runs the main looper until the condition holds (at most 5 s, else the test fails). */
    public static void waitFor(BooleanSupplier done) {
        TestSession.idleUntil(done);
    }
}
