/*
 * Drives the update screen against the local server that the base class seeds. An intent carrying
 * the reporter's extras opens the screen, and typing text then tapping send either refuses with a
 * toast or adds the share sheet. The sheet's own send button posts the update, which the test
 * reads back from the emergency stream as the server stores it. The sheet is found through the
 * fragment manager, so each check on it first waits until the fragment has a view.
 */
package in.punch.alert.ui.activeemergency.responder;

import static in.punch.alert.TestSession.idleUntil;
import static in.punch.alert.TestSession.settle;
import static in.punch.alert.ui.activeemergency.ActiveEmergencyTestBase.entryWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import in.punch.alert.api.v2.model.emergency.EmergencyStreamEntry;
import in.punch.alert.app.PunchAlertApplication;
import in.punch.alert.R;
import in.punch.alert.util.AppConstants;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * An emergency update, written on the screen the console opens and sent to the roles picked on the
 * share sheet.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PunchAlertApplication.class)
public class SendEmergencyUpdateActivityTest extends ResponderTestBase {

    /**
     * Starts the screen through the base class so it is destroyed after the test. The settle lets
     * any startup loading finish before the test touches views.
     */
    private SendEmergencyUpdateActivity open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendEmergencyUpdateActivity.class);
        intent.putExtra("org_id", ORG);
        intent.putExtra("emergency_id", emergencyId);
        intent.putExtra(AppConstants.KEY_REPORTER_NAME, "Sam Student");
        intent.putExtra("key_reported_id", SAM);
        intent.putExtra("user_role", "Nurse");
        intent.putExtra("reported_by_role", "UL3");
        SendEmergencyUpdateActivity screen = start(SendEmergencyUpdateActivity.class, intent);
        settle();
        return screen;
    }

    /**
     * Returns the first ShareUpdateBottomSheet among the screen's fragments, or null while none
     * has been added, so callers can poll it after the send tap.
     */
    private static ShareUpdateBottomSheet sheet(SendEmergencyUpdateActivity screen) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof ShareUpdateBottomSheet) return (ShareUpdateBottomSheet) f;
        }
        return null;
    }

    @Test
    public void anUpdateGoesToTheRolesPickedOnTheSheet() throws Exception {
        // Releases the emergency to UL3 on the server before the screen opens; later the sheet is
        // expected to show the UL3 row and hide the UL2 row.
        call("PUT", "org/103/emergency/notify", ritaToken, "{\"oRelease\":{\"EmergencyID\":\"" + emergencyId + "\",\"UL3\":\"1\"}}");
        SendEmergencyUpdateActivity screen = open();
        ((EditText) screen.findViewById(R.id.et_send_update)).setText("Evacuate to parking lot B");
        screen.findViewById(R.id.tv_send).performClick();
        // Both the fragment and its view are awaited, because a fragment can be added before its
        // layout is inflated.
        idleUntil(() -> sheet(screen) != null && sheet(screen).getView() != null);

        View sheet = sheet(screen).getView();
        assertEquals("Sam Student", text(sheet, R.id.tv_reported_by));
        assertEquals("Nurse - Reported this emergency", text(sheet, R.id.tv_role_reported_by));
        assertEquals("Nurse", text(sheet, R.id.tv_ul3));
        assertEquals("", ((CheckBox) sheet.findViewById(R.id.cb_notify_ul3)).getText().toString()); // its label is beside it
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.rl_ul3).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.rl_ul2).getVisibility());
        ((CheckBox) sheet.findViewById(R.id.cb_notify_ul3)).setChecked(true);
        sheet.findViewById(R.id.tv_send_update_button).performClick();
        // Sending finishes the screen, so waiting on isFinishing means the result code and toast
        // are in place before they are checked.
        idleUntil(screen::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("Update sent!", ShadowToast.getTextOfLatestToast());
        // The update is looked up by its Line1 text in the stream as SAM fetches it, so the check
        // proves the server stored it and not only that the screen reported success.
        JsonObject update = entryWith(stream(samToken, SAM), "Line1", "Evacuate to parking lot B");
        assertNotNull(update);
        assertEquals("Emergency Update", update.get("What").getAsString());
        // Only the UL3 box was ticked, yet the stored list is expected to start with UL1 as well.
        assertEquals("UL1,UL3", update.get("SharedWith").getAsString());
        // the stream's shared-post row shows its title and when it was shared, in the app's date form
        EmergencyStreamEntry row = new Gson().fromJson(update, EmergencyStreamEntry.class);
        assertEquals("Update from Director", row.getTitle());
        assertNotNull(new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US).parse(row.getSharedDate()));
    }

    @Test
    public void anEmptyUpdateIsRefusedWithAMessage() throws Exception {
        SendEmergencyUpdateActivity screen = open();
        screen.findViewById(R.id.tv_send).performClick();
        // A plain settle is enough here, since no change is expected that a condition could wait
        // for.
        settle();

        assertEquals("Please enter content you want to send", ShadowToast.getTextOfLatestToast());
        assertNull(sheet(screen));
        assertTrue(!screen.isFinishing());
    }
}
