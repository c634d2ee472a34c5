package in.punch.alert.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import in.punch.alert.api.v3.session.SessionManager;

import java.util.Base64;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * What the account screen tests share: waiting for a request's answer on the paused main looper,
 * tapping a link inside a text, and a session made directly with the server replacement.
 */
public final class AccountTestSupport {

    public static final String SERVER = "http://localhost:8089/";

    private AccountTestSupport() {
    }

    /** Runs the main looper until the condition holds, for at most 5 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out waiting for the screen", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Taps the index-th link of a text. */
    public static void tapLink(TextView text, int index) {
        Spanned spanned = (Spanned) text.getText();
        spanned.getSpans(0, spanned.length(), ClickableSpan.class)[index].onClick(text);
    }

    /** Logs the user in at the server and stores the token and user id as the session. */
    public static void startSession(String email, String password, String userId) throws Exception {
        String body = "{\"oLogin\":{\"Username\":\"" + email + "\",\"Password\":\"" + password + "\"}}";
        String token = send(new Request.Builder().url(SERVER + "platform/user/login")
                .header("Authorization", "Basic " + Base64.getEncoder().encodeToString("punch-android:punch-android-secret".getBytes()))
                .post(RequestBody.create(MediaType.get("application/json"), body)).build());
        SessionManager.getInstance().setAuthToken(token.replace("\"", ""));
        SessionManager.getInstance().putString("userId", userId);
    }

    /** Opens a link as the mail app would, with no credentials. */
    public static String open(String url) throws Exception {
        return send(new Request.Builder().url(url).build());
    }

    private static String send(Request request) throws Exception {
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }
}
