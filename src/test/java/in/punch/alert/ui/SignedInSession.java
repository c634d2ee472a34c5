package in.punch.alert.ui;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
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
 * log-in screens leave the session (TestSession), with or without 911+, and reads of what the
 * server holds.
 */
public class SignedInSession extends ExternalResource {

    private final String email;
    private final String password;
    private PunchServer server;
    public String userId;

    /** No one signed in until the test calls signIn. */
    public SignedInSession() {
        this(null, null);
    }

    /** The user signed in before each test. */
    public SignedInSession(String email, String password) {
        this.email = email;
        this.password = password;
    }

    @Override
    protected void before() throws Exception {
        server = TestSession.startServer();
        TestSession.reset();
        if (email != null) signIn(email, password);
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

    /** An emergency contact of the user, held by the server as the contacts screen sends it. */
    public SignedInSession withEmergencyContact(String name, String phoneNumber) throws IOException {
        JsonObject contact = new JsonObject();
        contact.addProperty("Name", name);
        contact.addProperty("PhoneNumber", phoneNumber);
        JsonObject body = new JsonObject();
        body.add("o911PlusEmergencyContact", contact);
        post("platform/" + userId + "/911Plus/contact", body);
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

    /** The items of an array reply, or none when the server answers an error object. */
    public JsonArray getArray(String path) throws IOException {
        JsonElement reply = get(path);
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
}
