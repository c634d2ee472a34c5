/*
 * Sets up one shared scenario for the active-emergency screen tests and gives them small helpers
 * over the test server's JSON and the view tree. Before each test, the stream singletons are
 * cleared and the database layer is started. The member account then posts the emergency, whose id
 * is kept in emergencyId, and the session switches to the administrator; the database layer is
 * torn down after each test. detailIntent and stream both read that id, so they depend on the
 * @Before having run. texts, rowTexts and anyContains turn what a screen shows into strings that
 * tests search by substring.
 */
package in.punch.alert.ui.activeemergency;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;

import in.punch.alert.TestSession;
import in.punch.alert.api.v3.services.EmergencyService;
import in.punch.alert.database.EmergencyStreamStore;
import in.punch.alert.api.v3.models.response.AggregatedHomeFeedResponse;
import in.punch.alert.ui.SignedInSession;
import in.punch.alert.util.AppConstants;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.robolectric.RuntimeEnvironment;

/**
 * The server replacement with a fire at Riverside High School (org 101) reported by Sam (a
 * student, UL5) from room 12; the device is signed in as Test User, the school's administrator
 * (UL1). Screens are opened with the intents the app builds.
 */
public abstract class ActiveEmergencyTestBase {

    /**
     * The same organization id that the server paths in this class spell out literally.
     */
    static final String ORG = "101";
    static final String SAM = "1003";
    /**
     * Matches the Lat and Lon strings posted with the emergency in startServerWithEmergency, so
     * tests can find a marker at this point.
     */
    static final LatLng ROOM_12 = new LatLng(30.268, -97.742);

    @Rule
    public SignedInSession session = new SignedInSession();

    /**
     * Set by startServerWithEmergency from the server's reply; every helper that builds an
     * emergency path or intent reads it.
     */
    String emergencyId;

    @Before
    public void startServerWithEmergency() throws Exception {
        // Runs first, so the screens built in this test create new singletons instead of reusing
        // ones left by an earlier test in the same JVM.
        freshProcess();
        FlowManager.init(new FlowConfig.Builder(RuntimeEnvironment.getApplication()).build());
        // The report is made under the member account, matching the reporter described above.
        session.signIn("sam@punch.example", "Member1234!");
        // The reply body is a bare JSON string holding the new emergency's id; getAsString unwraps
        // it.
        emergencyId = JsonParser.parseString(TestSession.call("POST", "org/101/emergency",
                "{\"oEmergency\":{\"Lat\":\"30.268\",\"Lon\":\"-97.742\",\"CatID\":\"501\",\"Location\":\"Room 12\",\"EDesc\":\"Smoke in the hallway\"}}"))
                .getAsString();
        // Switches to the administrator last, so the screens opened by the tests run with that
        // account.
        signInAs("test@punch.example", "Test1234!");
    }

    @After
    public void stopServer() {
        // Pairs with the FlowManager.init in setup, so each test starts its database layer anew.
        FlowManager.destroy();
    }

    /**
     * The stream's singletons start empty, as in a new app process (Robolectric keeps statics
     * from one test to the next).
     */
    private static void freshProcess() throws Exception {
        for (Class<?> type : new Class<?>[]{EmergencyStreamStore.class, EmergencyStreamManager.class, EmergencyService.class}) {
            // Each listed class must declare a static field named instance, or getDeclaredField
            // throws and the test fails in setup.
            java.lang.reflect.Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            // A null receiver is how reflection sets a static field.
            instance.set(null, null);
        }
    }

    /**
     * Used by subclasses to act as another account for a few server calls and then switch back.
     */
    static void signInAs(String email, String password) throws Exception {
        TestSession.reset();
        TestSession.signIn(email, password);
    }

    static JsonElement call(String method, String path, String body) throws Exception {
        // Parses the raw reply of TestSession.call into a Gson tree.
        return JsonParser.parseString(TestSession.call(method, path, body));
    }

    /**
     * The emergency as the signed-in user's home feed lists it, opened as HomeActivity.onTipSelected
     * opens it.
     */
    protected Intent detailIntent(String userId) throws Exception {
        // Scans the whole feed and keeps the last item whose WhatID equals emergencyId; the extras
        // below then copy its fields under the same keys the feed uses.
        AggregatedHomeFeedResponse tip = null;
        for (AggregatedHomeFeedResponse item : new Gson().fromJson(
                TestSession.call("GET", "platform/" + userId + "/feed/emergencies", null), AggregatedHomeFeedResponse[].class)) {
            if (emergencyId.equals(item.getWhatID())) tip = item;
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmergencyDetailActivity.class);
        intent.putExtra("emergency_id", tip.getWhatID());
        intent.putExtra("org_id", tip.getOrgID());
        intent.putExtra("emergency_name", tip.getCategoryName());
        intent.putExtra("org_name", tip.getOrgName());
        // Lat and Lon arrive as strings in the feed and are parsed here, e.g. "30.268" becomes
        // 30.268.
        intent.putExtra("emergency_location", new LatLng(Double.parseDouble(tip.getLat()), Double.parseDouble(tip.getLon())));
        intent.putExtra(AppConstants.REPORTED_BY_KEY, tip.getReportedByDisplay());
        intent.putExtra("reported_by_role", tip.getReportedByRole());
        intent.putExtra("key_reported_id", tip.getReportedByUserID());
        intent.putExtra("plan_available", tip.getPlanOrDocAvailable());
        intent.putExtra("key_attendance_enabled", tip.getAttendanceEnabled());
        intent.putExtra(AppConstants.ON_LOCKDOWN_KEY, tip.getOnLockdown());
        intent.putExtra("alert_role", tip.getAlertRole());
        return intent;
    }

    /** The emergency's stream as the server holds it for the signed-in user. */
    JsonArray stream(String userId) throws Exception {
        // The stream query names both the user and the emergency, and the reply is read as a JSON
        // array.
        return call("GET", "org/101/emergency/stream?userid=" + userId + "&eid=" + emergencyId, null).getAsJsonArray();
    }

    /**
     * Returns the first entry whose key holds a string equal to value, or null when none does;
     * entries without the key are skipped. Example: with key Line1 and value "Hallway B is clear",
     * only a note with that exact text matches.
     */
    public static JsonObject entryWith(JsonArray entries, String key, String value) {
        for (JsonElement e : entries) {
            JsonElement v = e.getAsJsonObject().get(key);
            if (v != null && value.equals(v.getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    /** The texts of the shown TextViews under view. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // An INVISIBLE or GONE view is left out together with all its children, so hidden labels
        // never count as shown.
        if (view.getVisibility() != View.VISIBLE) return out;
        // Views are walked depth first, parent before children. Example: a visible layout holding
        // a TextView "A" and a GONE TextView "B" gives ["A"].
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** What each row of the list shows, every row bound as the list binds it when scrolled to. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static List<String> rowTexts(RecyclerView list) {
        List<String> out = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        // A list with no adapter yet reads as empty.
        if (adapter == null) return out;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A new holder is created and bound for every position, so rows not attached to the
            // list are read too; the holder is never added to the list.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            out.addAll(texts(holder.itemView));
        }
        return out;
    }

    /**
     * Plain substring match over every string; false for an empty list.
     */
    static boolean anyContains(List<String> texts, String part) {
        for (String t : texts) {
            if (t.contains(part)) return true;
        }
        return false;
    }
}
