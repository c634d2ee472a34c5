/*
 * Sends requests from NetworkPresenter, AccountRepository and TipsRepository to a MockWebServer on
 * port 8089 and checks what reaches the Screen activity and its ListFragment. setUp clears the
 * session, stores an auth token and takes Screen through its full lifecycle, so it is the screen
 * in front during each test. Each test queues at most one response and fires one request. It then
 * waits with idleUntil, or a single looper idle, for the result or toast, and inspects both the
 * delivered result and the recorded request.
 */
package in.punch.alert.ui;

import static in.punch.alert.TestSession.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.LatLng;

import in.punch.alert.CoreTestApplication;
import in.punch.alert.api.v3.constants.ErrorMessages;
import in.punch.alert.api.v3.models.request.FollowUnfollowRequestBody;
import in.punch.alert.api.v3.models.response.ErrorResponse;
import in.punch.alert.api.v3.models.response.LoginUserExistenceResponse;
import in.punch.alert.api.v3.presenter.AccountRepository;
import in.punch.alert.api.v3.presenter.NetworkPresenter;
import in.punch.alert.api.v3.presenter.TipsRepository;
import in.punch.alert.api.v3.session.SessionManager;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A presenter's request goes to the API address (a local server here) and its outcome comes back
 * to the screen that asked, through BaseActivity's delivery path.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApplication.class)
public class DeliveryPathTest {

    /** A screen taking its results under one of the names screens use, with a fragment inside. */
    public static class Screen extends BaseActivity {
        /**
         * results and tags are filled together, so the same index pairs a result with its tag.
         */
        final List<Object> results = new ArrayList<>();
        final List<String> tags = new ArrayList<>();
        final ListFragment fragment = new ListFragment();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            // Id 1 is the container the fragment is added to just below.
            container.setId(1);
            setContentView(container);
            // commitNow attaches the fragment at once, so it is in place before any result is
            // delivered.
            getSupportFragmentManager().beginTransaction().add(1, fragment).commitNow();
        }

        @Override
        public void onApiResult(Object result, String tag) {
            results.add(result);
            tags.add(tag);
        }
    }

    public static class ListFragment extends BaseFragment {
        final List<String> tags = new ArrayList<>();

        @Override
        public void onResponse(Object result, String tag) {
            tags.add(tag);
        }
    }

    private MockWebServer server;
    private Screen screen;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        // A fixed port, so requests the app builds reach this server.
        server.start(8089);
        SessionManager.getInstance().clearData2();
        // This token must come back as "Bearer token-1" on signed-in calls.
        SessionManager.getInstance().setAuthToken("token-1");
        // setup runs create, start and resume, making this the screen in front.
        screen = Robolectric.buildActivity(Screen.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void resultReachesTheScreenInFrontAndItsFragments() throws Exception {
        // The body is the JSON string "MSG=7", which reaches the screen as the plain text MSG=7.
        server.enqueue(new MockResponse().setBody("\"MSG=7\""));

        // The presenter is given whichever screen is in front, which here is screen.
        new NetworkPresenter(BaseActivity.screenInFront())
                .followNetwork("user-1", "org-1", new FollowUnfollowRequestBody(), "FOLLOW");
        idleUntil(() -> !screen.results.isEmpty());

        assertEquals("MSG=7", screen.results.get(0));
        assertEquals("FOLLOW", screen.tags.get(0));
        // The fragment receives the same tag, so one delivery reaches both the activity and its
        // fragment.
        assertEquals("FOLLOW", screen.fragment.tags.get(0));
        RecordedRequest request = server.takeRequest(1, TimeUnit.SECONDS);
        assertEquals("PUT", request.getMethod());
        // The org id comes before the user id in the path, followed by list.
        assertEquals("/org/org-1/user/user-1/list", request.getPath());
        assertEquals("Bearer token-1", request.getHeader("Authorization"));
    }

    @Test
    public void callsBeforeLogInSendTheAppsOwnCredentials() throws Exception {
        server.enqueue(new MockResponse().setBody("[{\"UserID\":\"user-9\",\"Status\":\"1\"}]"));

        // No user signs in before this call, although the stored token is still set.
        new AccountRepository(screen).getAccount("ann@example.com", "USER_EXISTS");
        idleUntil(() -> !screen.results.isEmpty());

        RecordedRequest request = server.takeRequest(1, TimeUnit.SECONDS);
        // The '@' in the address is percent-encoded as %40 in the query.
        assertEquals("/platform/user/exists?var=ann%40example.com", request.getPath());
        // Before log-in the header is Basic, with the app's id and secret joined by a colon and
        // Base64-encoded.
        assertEquals("Basic " + Base64.getEncoder().encodeToString("punch-android:punch-android-secret".getBytes()),
                request.getHeader("Authorization"));
        assertEquals("user-9", ((LoginUserExistenceResponse[]) screen.results.get(0))[0].getUserID());
    }

    @Test
    public void withoutNetworkNothingIsSentAndTheScreenShowsTheNetworkError() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection, so the presenter must not send anything.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        new NetworkPresenter(screen).followNetwork("user-1", "org-1", new FollowUnfollowRequestBody(), "FOLLOW");
        // No network I/O happens here, so a single idle is enough for the toast.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(ErrorMessages.networkError, ShadowToast.getTextOfLatestToast());
        assertTrue(screen.results.isEmpty());
        // A request count of zero shows that nothing reached the server.
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void refusedRequestShowsTheNetworkErrorAndDeliversNoResult() throws Exception {
        // A 401 reply must end in the network-error toast and no onApiResult call.
        server.enqueue(new MockResponse().setResponseCode(401));

        new NetworkPresenter(screen).followNetwork("user-1", "org-1", new FollowUnfollowRequestBody(), "FOLLOW");
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(ErrorMessages.networkError, ShadowToast.getTextOfLatestToast());
        assertTrue(screen.results.isEmpty());
    }

    @Test
    public void emptyFeedIsReportedOnceAsAnErrorResponse() throws Exception {
        // A 204 has no body, and the repository reports it as an ErrorResponse whose code is
        // "204".
        server.enqueue(new MockResponse().setResponseCode(204));

        new TipsRepository(screen).loadNearbyFeed("user-1", new LatLng(12.5, 77.25), "ALL_TIPS");
        idleUntil(() -> !screen.results.isEmpty());
        // The extra pause and idle would catch a second delivery if one followed, and the size
        // must stay 1.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, screen.results.size());
        assertEquals("204", ((ErrorResponse) screen.results.get(0)).getErrorCode());
        // The coordinates 12.5 and 77.25 appear unchanged as the lat and lon parameters.
        assertEquals("/platform/user-1/feed/tips?lat=12.5&lon=77.25",
                server.takeRequest(1, TimeUnit.SECONDS).getPath());
        // The last dialog shown is no longer showing once the result is in.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
