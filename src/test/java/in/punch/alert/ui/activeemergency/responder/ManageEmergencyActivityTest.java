/*
 * Starts ManageEmergencyActivity from manageIntent, whose argument sets the lockdown state shown,
 * and checks both what the screen draws from the server and where each control leads. Actions that
 * open another screen are checked through the intent Robolectric records. Where a flow continues,
 * that intent is started by hand and its result is fed back with receiveResult. Lockdown and
 * resolve show a fragment in ll_manage_emergency_parent, read through fragment(). Tests poll until
 * that fragment has the expected type, because it appears only after the click is processed.
 * Effects on the server are checked by reading the emergency's info again.
 */
package in.punch.alert.ui.activeemergency.responder;

import static in.punch.alert.TestSession.idleUntil;
import static in.punch.alert.ui.activeemergency.ActiveEmergencyTestBase.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import in.punch.alert.app.PunchAlertApplication;
import in.punch.alert.R;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.ui.reportemergency.emergencycategory.EmergencyCategoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The responder's console for one emergency: the reporter, the check-in counts, and the actions
 * (lockdown, resolve, attendance, check-ins) each reached from it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PunchAlertApplication.class)
public class ManageEmergencyActivityTest extends ResponderTestBase {

    @Test
    public void showsTheReporterAndTheCheckinCountsFromTheServer() throws Exception {
        // The counts arrive asynchronously. The test polls until tv_checked_in shows "2" and then
        // reads the other counts, which assume two check-ins, one OK and one not OK.
        ManageEmergencyActivity screen = start(ManageEmergencyActivity.class, manageIntent("0"));
        idleUntil(() -> text(screen.getWindow().getDecorView(), R.id.tv_checked_in).equals("2"));

        View root = screen.getWindow().getDecorView();
        assertEquals("Sam Student", text(root, R.id.tv_user_name));
        assertEquals("Nurse - Reported this emergency", text(root, R.id.tv_user_role));
        assertEquals("Code red", text(root, R.id.tv_emergency_type));
        assertEquals("2", text(root, R.id.tv_checked_in));
        assertEquals("1", text(root, R.id.tv_status_ok));
        assertEquals("1", text(root, R.id.tv_status_not_ok));
        assertEquals("0", text(root, R.id.tv_status_off_property));
        // The switch is off because manageIntent was given "0".
        assertFalse(((SwitchCompat) screen.findViewById(R.id.sv_lockdown)).isChecked());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_notify).getVisibility());

        // Tapping a count opens the check-in list filtered to that status through KEY_STATUS.
        screen.findViewById(R.id.tv_status_not_ok).performClick();
        Intent checkins = shadowOf(screen).getNextStartedActivity();
        assertEquals(UserCheckinsActivity.class.getName(), checkins.getComponent().getClassName());
        assertEquals("STATUS_NOT_OK", checkins.getStringExtra("KEY_STATUS"));
        assertEquals(emergencyId, checkins.getStringExtra("emergency_id"));

        // Attendance is started for a result, so its finish code comes back to the console.
        screen.findViewById(R.id.rl_attendance).performClick();
        Intent attendance = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(AttendanceActivity.class.getName(), attendance.getComponent().getClassName());
        assertEquals(ORG, attendance.getStringExtra("org_id"));
    }

    @Test
    public void lockdownIsOfferedFromTheShownStateAndHandedBackToTheEmergencyScreen() throws Exception {
        // With "1" the switch is on and the sheet offers to end the lockdown.
        ManageEmergencyActivity screen = start(ManageEmergencyActivity.class, manageIntent("1"));
        assertTrue(((SwitchCompat) screen.findViewById(R.id.sv_lockdown)).isChecked());

        screen.findViewById(R.id.rl_lockdown).performClick();
        idleUntil(() -> fragment(screen) instanceof LockdownFragment);
        View sheet = fragment(screen).getView();
        assertEquals(screen.getString(R.string.end_lockdown), text(sheet, R.id.tv_notify_question));
        assertEquals("End Lockdown", text(sheet, R.id.bt_lockdown));

        // The click finishes the console at once with 1005, so no wait is needed. The lockdown
        // itself is left to the screen that started the console.
        sheet.findViewById(R.id.bt_lockdown).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(1005, shadowOf(screen).getResultCode());

        // With "0" the same sheet offers "Lockdown" instead.
        ManageEmergencyActivity calm = start(ManageEmergencyActivity.class, manageIntent("0"));
        calm.findViewById(R.id.rl_lockdown).performClick();
        idleUntil(() -> fragment(calm) instanceof LockdownFragment);
        assertEquals("Lockdown", text(fragment(calm).getView(), R.id.bt_lockdown));
    }

    @Test
    public void resolvingWithAMessageEndsTheEmergencyOnTheServer() throws Exception {
        ManageEmergencyActivity screen = start(ManageEmergencyActivity.class, manageIntent("0"));
        screen.findViewById(R.id.bt_resolve).performClick();
        idleUntil(() -> fragment(screen) instanceof ResolveEmergencyFragment);
        // The fragment's add-note button opens EmergencyResolutionActivity for a result.
        fragment(screen).getView().findViewById(R.id.bt_add_note).performClick();

        Intent notes = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(EmergencyResolutionActivity.class.getName(), notes.getComponent().getClassName());
        EmergencyResolutionActivity resolution = start(EmergencyResolutionActivity.class, notes);
        ((EditText) resolution.findViewById(R.id.manage_emergency_resolve_field)).setText("Fire is out, all safe");
        resolution.findViewById(R.id.manage_emergency_resolve_button).performClick();
        idleUntil(resolution::isFinishing);

        // The result code is 1001 here, the same code the console uses when resolving without a
        // note.
        assertEquals(1001, shadowOf(resolution).getResultCode());
        JsonObject header = call("GET", "org/103/emergency/" + emergencyId + "/info", ritaToken, null)
                .getAsJsonArray().get(0).getAsJsonObject();
        // IsActive "0" shows the emergency has ended, and Resolution holds the typed message.
        assertEquals("0", header.get("IsActive").getAsString());
        assertEquals("Fire is out, all safe", header.get("Resolution").getAsString());
    }

    @Test
    public void resolvingWithoutANoteClosesTheConsoleAsResolved() throws Exception {
        ManageEmergencyActivity screen = start(ManageEmergencyActivity.class, manageIntent("0"));
        screen.findViewById(R.id.bt_resolve).performClick();
        idleUntil(() -> fragment(screen) instanceof ResolveEmergencyFragment);
        // This bt_resolve is looked up in the fragment's view and is the fragment's own button,
        // not the activity's button of the same id.
        fragment(screen).getView().findViewById(R.id.bt_resolve).performClick();
        idleUntil(screen::isFinishing);

        assertEquals(1001, shadowOf(screen).getResultCode());
        assertEquals("Emergency Resolved", ShadowToast.getTextOfLatestToast());
        assertEquals("0", call("GET", "org/103/emergency/" + emergencyId + "/info", ritaToken, null)
                .getAsJsonArray().get(0).getAsJsonObject().get("IsActive").getAsString());
    }

    @Test
    public void theTypeIsChangedOnTheCategoryScreenAndHandedBack() throws Exception {
        // A separate emergency in organisation 101 keeps the shared emergency's category
        // unchanged. The response body is the new emergency's id.
        String fire = call("POST", "org/101/emergency", samToken,
                "{\"oEmergency\":{\"Lat\":\"30.268\",\"Lon\":\"-97.742\",\"CatID\":\"501\",\"Location\":\"Gym\"}}").getAsString();
        // The organisation's categories are stored in the session under the key "101", which gives
        // the category screen something to list.
        SessionManager.getInstance().setPreference("101", call("GET", "org/101/emergency/categories", ritaToken, null).toString());
        Intent intent = manageIntent("0");
        intent.putExtra("org_id", "101");
        intent.putExtra("emergency_id", fire);
        intent.putExtra("emergency_type", "Fire");
        ManageEmergencyActivity screen = start(ManageEmergencyActivity.class, intent);

        screen.findViewById(R.id.rl_emergency_type).performClick();
        ShadowActivity.IntentForResult types = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(EmergencyCategoryActivity.class.getName(), types.intent.getComponent().getClassName());
        assertEquals("Fire", types.intent.getStringExtra("emergency_type"));
        EmergencyCategoryActivity categories = start(EmergencyCategoryActivity.class, types.intent);
        RecyclerView grid = categories.findViewById(R.id.rv_emergency_category);
        // Only laid-out children are scanned, so the Intruder tile must be on screen. If it is not
        // found, intruder stays null and the click throws.
        View intruder = null;
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (texts(grid.getChildAt(i)).contains("Intruder")) intruder = grid.getChildAt(i);
        }
        intruder.performClick();
        idleUntil(categories::isFinishing);

        // The category screen updates the server itself before it finishes with 8787 and the
        // chosen type.
        assertEquals(8787, shadowOf(categories).getResultCode());
        Intent chosen = shadowOf(categories).getResultIntent();
        assertEquals("Intruder", chosen.getStringExtra("emergency_type"));
        assertEquals("Intruder", call("GET", "org/101/emergency/" + fire + "/info", ritaToken, null)
                .getAsJsonArray().get(0).getAsJsonObject().get("Category").getAsString());
        // Forwarding that result makes the console finish with the same code and type, so the
        // change travels on to its caller.
        shadowOf(screen).receiveResult(types.intent, 8787, chosen);
        assertTrue(screen.isFinishing());
        assertEquals(8787, shadowOf(screen).getResultCode());
        assertEquals("Intruder", shadowOf(screen).getResultIntent().getStringExtra("emergency_type"));
    }

    @Test
    public void anOfficialRespondersRoleGetsNoLockdownTypeNotifyOrResolve() {
        Intent intent = manageIntent("0");
        // Overriding alert_role with "OF1" hides lockdown, type, notify and resolve, while sending
        // updates stays available.
        intent.putExtra("alert_role", "OF1");
        ManageEmergencyActivity screen = start(ManageEmergencyActivity.class, intent);

        assertEquals(View.GONE, screen.findViewById(R.id.rl_lockdown).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.rl_emergency_type).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.rl_notify).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.bt_resolve).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_send_update).getVisibility());
    }

    /**
     * findFragmentById returns the fragment most recently added to that container, so the newest
     * sheet is returned.
     */
    private static Fragment fragment(ManageEmergencyActivity screen) {
        return screen.getSupportFragmentManager().findFragmentById(R.id.ll_manage_emergency_parent);
    }
}
