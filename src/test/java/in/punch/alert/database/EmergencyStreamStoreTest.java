/*
 * Runs the emergency stream store against a MockWebServer on the app's port. DBFlow is started
 * fresh for each test, and the connectivity shadow is switched to make the store see no network.
 * The dispatcher records the TempID of each posted note and answers with a message that carries
 * that id and a server id; every other request gets an empty array. The store delivers results
 * through the DatabaseCallback passed to getInstance, and these are collected in streams. Because
 * the store answers asynchronously, the tests wait on the main looper with settle and idleUntil
 * before checking anything.
 */
package in.punch.alert.database;

import static in.punch.alert.TestSession.idleUntil;
import static in.punch.alert.TestSession.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;

import in.punch.alert.CoreTestApplication;
import in.punch.alert.api.v2.model.emergency.EmergencyStreamEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The emergency stream's offline queue: an entry written while offline is kept in SQLite as
 * pending, read back with its emergency's entries only, re-sent once there is a network, and
 * marked complete from the server's reply.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApplication.class)
public class EmergencyStreamStoreTest {

    /**
     * Takes the TempID value out of a note's JSON body; the dispatcher expects every posted note
     * to contain one.
     */
    private static final Pattern TEMP_ID = Pattern.compile("\"TempID\":\"([^\"]+)\"");

    private MockWebServer server;
    /**
     * Written on the server's dispatch thread and read on the test thread, so every access
     * synchronises on the list itself.
     */
    private final List<String> notesPosted = new ArrayList<>();
    /**
     * Each array the store delivered, in order; the last one is the newest reading.
     */
    private final List<EmergencyStreamEntry[]> streams = new ArrayList<>();
    /**
     * The network that was active before the test went offline, kept so the same network can be
     * brought back.
     */
    private NetworkInfo network;

    @Before
    public void setUp() throws Exception {
        // Paired with destroy in tearDown so that each test opens the database anew.
        FlowManager.init(new FlowConfig.Builder(RuntimeEnvironment.getApplication()).build());
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().startsWith("/org/O1/emergency/note")) {
                    Matcher m = TEMP_ID.matcher(request.getBody().readUtf8());
                    m.find();
                    synchronized (notesPosted) {
                        notesPosted.add(m.group(1));
                    }
                    // For temp id T1 the reply is the JSON string "MSG;t=T1;s=S-T1". The test
                    // shows that the store marks the pending entry complete from this reply.
                    return new MockResponse().setBody("\"MSG;t=" + m.group(1) + ";s=S-" + m.group(1) + "\"");
                }
                // Any other call, such as a stream read, gets an empty array, so no server entries
                // mix with the stored ones.
                return new MockResponse().setBody("[]");
            }
        });
        // Port 8089 is the same port TestSession uses to reach the app's server.
        server.start(8089);
        network = connectivity().getActiveNetworkInfo();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        FlowManager.destroy();
    }

    @Test
    public void entriesWrittenOfflineAreKeptThenResentAndMarkedComplete() throws Exception {
        // This callback keeps only STREAMDATA deliveries and ignores all other tags.
        EmergencyStreamStore store = EmergencyStreamStore.getInstance(new DatabaseCallback() {
            @Override
            public void onDataReady(Object data, PunchDatabaseConstants tag) {
                if (tag == PunchDatabaseConstants.STREAMDATA) {
                    streams.add((EmergencyStreamEntry[]) data);
                }
            }
        });
        // A null active network is how the test makes the store see no connection.
        shadowOf(connectivity()).setActiveNetworkInfo(null);

        store.saveEntry(note("T1", "E1", "first"));
        store.saveEntry(note("T2", "E2", "other emergency"));
        // settle is used because there is nothing to wait for; it also gives any unwanted request
        // time to reach the server before the count check.
        settle();
        store.loadEmergencyStream("E1", null);
        settle();

        // Zero requests shows that both saves stayed local while offline.
        assertEquals(0, server.getRequestCount());
        EmergencyStreamEntry[] stored = streams.get(streams.size() - 1);
        // Only E1's entry comes back, because T2 belongs to E2.
        assertEquals(1, stored.length);
        assertEquals("T1", stored[0].getTempID());
        assertEquals("Submitting...", stored[0].getAgedDate());

        shadowOf(connectivity()).setActiveNetworkInfo(network);
        store.sendPendingEntries();
        // Waits until both queued notes have reached the server and the newest delivery no longer
        // reads Submitting..., meaning a reply has marked an entry complete.
        idleUntil(() -> notesSeen() == 2 && lastStreamSubmitted());

        streams.clear();
        store.loadEmergencyStream("E1", null);
        settle();
        // Read back from the database, the entry keeps its completed state.
        assertNotEquals("Submitting...", streams.get(0)[0].getAgedDate());

        // A second send posts nothing, so the count stays at two: completed entries are no longer
        // pending.
        store.sendPendingEntries();
        settle();
        assertEquals(2, notesSeen());
    }

    @Test
    public void aServerEntrySharedAgainReplacesItsRowInsteadOfAddingOne() throws Exception {
        // This callback keeps every delivery, whatever its tag.
        EmergencyStreamStore store = EmergencyStreamStore.getInstance(new DatabaseCallback() {
            @Override
            public void onDataReady(Object data, PunchDatabaseConstants tag) {
                streams.add((EmergencyStreamEntry[]) data);
            }
        });
        // Feeds a server reply straight into the store, with a tag that joins the request type and
        // emergency E3 with a semicolon.
        store.onResult(new EmergencyStreamEntry[]{sharedBy("Ann")}, "EMERGENCY_GET_EMERGENCY_STREAM;E3");
        idleUntil(() -> !streams.isEmpty());
        streams.clear();
        store.onResult(new EmergencyStreamEntry[]{sharedBy("Bob")}, "EMERGENCY_GET_EMERGENCY_STREAM;E3");
        idleUntil(() -> !streams.isEmpty());

        // Still one row, now showing Bob: both entries carry WhatID W1 and no temp id, and the
        // second replaced the first.
        EmergencyStreamEntry[] stored = streams.get(streams.size() - 1);
        assertEquals(1, stored.length);
        assertEquals("Bob", stored[0].getSharedBy());
    }

    private EmergencyStreamEntry sharedBy(String name) {
        // Built without a temp id and with a fixed WhatID, the fields the replacement test relies
        // on.
        EmergencyStreamEntry entry = note(null, "E3", "shared post");
        entry.setWhatID("W1");
        entry.setSharedBy(name);
        return entry;
    }

    private EmergencyStreamEntry note(String tempId, String emergencyId, String text) {
        EmergencyStreamEntry entry = new EmergencyStreamEntry();
        entry.setID(emergencyId);
        entry.setOrgID("O1");
        entry.setTempID(tempId);
        entry.setWhat("User Submitted Content - Text Message");
        entry.setLine1(text);
        entry.setCreatedDateUTC("01/02/2024 09:30:00 AM");
        // Starting every entry as Submitting... lets the tests tell a pending entry from one the
        // server reply has updated.
        entry.setAgedDate("Submitting...");
        return entry;
    }

    private int notesSeen() {
        synchronized (notesPosted) {
            return notesPosted.size();
        }
    }

    private boolean lastStreamSubmitted() {
        if (streams.isEmpty()) return false;
        EmergencyStreamEntry[] last = streams.get(streams.size() - 1);
        // True once the first entry of the newest delivery no longer reads Submitting...; an empty
        // delivery counts as not yet done.
        return last.length > 0 && !"Submitting...".equals(last[0].getAgedDate());
    }

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
