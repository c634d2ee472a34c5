/*
 * Drives each settings screen in Robolectric as a signed-in user, and checks both what the screen
 * shows and what the server then holds. Each test builds its activity from the screen's own intent
 * factory and types into its fields. It submits with an editor action or a click, waits for the
 * asynchronous result, then asserts on field errors, toasts, result codes and SessionManager.
 * Server state is read back through a new PunchApi client from api(), not through the screen. The
 * availability test swaps RxJava's new-thread scheduler for a TestScheduler, so its requests go
 * out only when sent() triggers them, and it resets the hooks at the end.
 */
package in.punch.alert.ui.settings;

import static in.punch.alert.TestSession.cacheExplore;
import static in.punch.alert.TestSession.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.punch.alert.CoreTestApplication;
import in.punch.alert.R;
import in.punch.alert.api.v3.network.ApiClientFactory;
import in.punch.alert.api.v3.service.PunchApi;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.stubserver.PunchServer;
import in.punch.alert.ui.SignedInSession;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/**
 * Settings, as the drawer opens it, against the server replacement: name, password, email, phone
 * number and availability.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApplication.class)
public class SettingsScreensTest {

    /**
     * The rule is given this account's email and password. The expected name, email and phone in
     * the first test, and the current password in the password test, all belong to that account.
     */
    @Rule
    public SignedInSession session = new SignedInSession("test@punch.example", "Test1234!");

    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void settingsShowTheAccountAndOpenEachSettingsScreen() {
        // setup() takes the activity through create, start and resume, so the fields are already
        // filled when they are read.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, SettingsActivity.newIntent(app)).setup().get();

        assertEquals("Test User", text(settings, R.id.tv_settings_name));
        assertEquals("test@punch.example", text(settings, R.id.tv_settings_email));
        assertEquals("+15125550100", text(settings, R.id.tv_settings_phone));
        assertEquals("Version 1.0", text(settings, R.id.tv_settings_version));
        // rows and screens are parallel arrays: a click on rows[i] must start screens[i], so a new
        // settings row needs its screen at the same index.
        int[] rows = {R.id.ll_settings_name, R.id.ll_settings_email, R.id.ll_settings_phone,
                R.id.tv_settings_password, R.id.tv_settings_availability};
        Class<?>[] screens = {ChangeUserNameActivity.class, EmailActivity.class, PhoneNumberActivity.class,
                ChangePasswordActivity.class, AvailabilityActivity.class};
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // activity that its own click started.
            assertEquals(screens[i].getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void nameIsChangedOnTheServerAndInTheSession() {
        ChangeUserNameActivity screen = Robolectric.buildActivity(ChangeUserNameActivity.class,
                ChangeUserNameActivity.createIntent(app)).setup().get();
        EditText first = screen.findViewById(R.id.edt_frst_name);
        EditText last = screen.findViewById(R.id.edt_last_name);
        last.setText("Lee");
        // The Done action on the last field submits the form; with the first name empty it stops
        // at that field's error.
        last.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(app.getString(R.string.first_name_err_txt), String.valueOf(first.getError()));

        first.setText("Ann");
        last.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The update is asynchronous, and the screen finishes only after the server has answered
        // with success.
        idleUntil(screen::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("Your name is updated", ShadowToast.getTextOfLatestToast());
        assertEquals("Ann Lee", SessionManager.getInstance().getFullName());
        // Reads the name back from the server with a new client, so a change kept only in the
        // session would fail here.
        assertEquals("Ann Lee", api().getUserInformation(SessionManager.getInstance().getUserId(), "m", "m")
                .toBlocking().first()[0].getFullName());
    }

    @Test
    public void passwordIsChangedOnlyWithTheCurrentOneAndANewOneThatMeetsTheCriteria() throws Exception {
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class,
                ChangePasswordActivity.createIntent(app)).setup().get();
        EditText current = screen.findViewById(R.id.edt_current_pwd);
        EditText fresh = screen.findViewById(R.id.edt_new_pwd);
        EditText confirm = screen.findViewById(R.id.edt_new_confirm_pwd);

        // The checks run in order: first the new password's criteria (letters alone fail), then
        // the confirmation match, then the current password, which only the server can judge.
        current.setText("Test1234!");
        fresh.setText("letters");
        confirm.setText("letters");
        confirm.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(app.getString(R.string.settings_password_condition), String.valueOf(fresh.getError()));

        fresh.setText("Newpass123");
        confirm.setText("Newpass124");
        confirm.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(app.getString(R.string.pwd_match_err_txt), String.valueOf(confirm.getError()));

        current.setText("Wrong1234");
        confirm.setText("Newpass123");
        confirm.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // A wrong current password passes the local checks, so its error comes from the server. It
        // is shown on the current-password field, worded as the server gave it, and the screen
        // stays open.
        idleUntil(() -> current.getError() != null);
        assertEquals("ERR005: The current password is wrong", String.valueOf(current.getError()));
        assertFalse(screen.isFinishing());

        current.setText("Test1234!");
        // Only the current password is corrected; the new password and its confirmation still hold
        // Newpass123 from the steps above.
        confirm.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idleUntil(screen::isFinishing);
        assertEquals("Your password is changed", ShadowToast.getTextOfLatestToast());
        // Signing in again with the new password shows that the server changed it, not just the
        // screen.
        session.signIn("test@punch.example", "Newpass123");
        assertNotNull(SessionManager.getInstance().getUserId());
    }

    @Test
    public void anEmailIsAddedAndItsVerificationSentAgainOnRequest() {
        EmailActivity screen = Robolectric.buildActivity(EmailActivity.class, EmailActivity.createIntent(app)).setup().get();
        EditText email = screen.findViewById(R.id.edt_email);

        // A malformed address is refused locally, before any request, with the invalid-email
        // error.
        email.setText("ann@");
        screen.findViewById(R.id.btn_verification_email).performClick();
        assertEquals(app.getString(R.string.invalid_email), String.valueOf(email.getError()));

        // This address fails only after the wait, so the add error comes from the server's answer,
        // not from the local check.
        email.setText("rita@punch.example");
        screen.findViewById(R.id.btn_verification_email).performClick();
        idleUntil(() -> email.getError() != null);
        assertEquals(app.getString(R.string.email_create_add_error), String.valueOf(email.getError()));

        email.setText("ann@example.com");
        screen.findViewById(R.id.btn_verification_email).performClick();
        idleUntil(() -> screen.getSupportFragmentManager().findFragmentById(R.id.rl_parent) instanceof EmailSentFragment);
        assertEquals(app.getString(R.string.settings_send_verification_code_title), screen.getSupportActionBar().getTitle());
        // PunchServer keeps the code it issued for each address, so the test can read it; here it
        // only has to exist.
        String firstCode = PunchServer.lastCodeFor("ann@example.com");
        assertNotNull(firstCode);

        ((EmailSentFragment) screen.getSupportFragmentManager().findFragmentById(R.id.rl_parent)).onResendEmailRequested();
        // Resending is called on the fragment directly, and the wait ends when the success toast
        // appears. The session then holds the address as its new email.
        idleUntil(() -> app.getString(R.string.settings_verify_email_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(app.getString(R.string.settings_verify_email_success), ShadowToast.getTextOfLatestToast());
        assertEquals("ann@example.com", SessionManager.getInstance().getNewEmail());
    }

    @Test
    public void aPhoneNumberIsChangedWithItsSmsCode() {
        PhoneNumberActivity screen = Robolectric.buildActivity(PhoneNumberActivity.class,
                PhoneNumberActivity.newIntent(app)).setup().get();
        EditText phone = screen.findViewById(R.id.edt_phone_number);

        // With the field empty, the send is refused locally with the phone error.
        screen.findViewById(R.id.btn_send_code).performClick();
        assertEquals(app.getString(R.string.ph_no_err_msg), String.valueOf(phone.getError()));

        // The formatted number is stored and looked up as digits only: +1 (512) 555-0199 becomes
        // 15125550199 in the server's code record and in the session.
        phone.setText("+1 (512) 555-0199");
        screen.findViewById(R.id.btn_send_code).performClick();
        idleUntil(() -> screen.getSupportFragmentManager().findFragmentById(R.id.fl_phone_number) != null);
        String code = PunchServer.lastCodeFor("15125550199");
        assertNotNull(code);

        EditText pin = screen.findViewById(R.id.pin_hidden_edittext);
        // Chooses a code that cannot match: 000000, or 111111 when the real code is 000000. The
        // server refuses it with a toast, and the screen stays open.
        type(pin, code.equals("000000") ? "111111" : "000000");
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Not a valid request [does not exist]", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        // the right code arrives whole, as a paste or the SMS autofill gives it
        pin.setText(code);
        // Setting the whole code at once is also accepted. On success the screen finishes with
        // RESULT_OK, and the number is then in the session and on the server.
        idleUntil(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("15125550199", SessionManager.getInstance().getPhoneNumber());
        assertEquals("15125550199", api().getUserInformation(SessionManager.getInstance().getUserId(), "m", "m")
                .toBlocking().first()[0].getPhoneNumber());
    }

    /**
     * The screen's menu (with the switch for all organisations) is made at the first frame, which
     * comes before any answer from the network on a device; here the requests wait for it.
     */
    @Test
    public void availabilityIsSetPerOrganisationAndKeptByTheServer() {
        cacheExplore(30.3, -97.75);
        // From here on, every Schedulers.newThread() returns this TestScheduler, so work the
        // screen schedules there waits until triggerActions runs.
        TestScheduler network = new TestScheduler();
        RxJavaHooks.setOnNewThreadScheduler(scheduler -> network);
        // RxJavaHooks is global, so the reset in finally must run even when an assertion fails, or
        // later tests would keep the held scheduler.
        try {
            AvailabilityActivity screen = Robolectric.buildActivity(AvailabilityActivity.class,
                    AvailabilityActivity.createIntent(app)).setup().get();
            RecyclerView list = screen.findViewById(R.id.rv_org_list_availability);
            // sent() comes first, so each check of the condition releases any queued requests
            // before the rows are counted; the list must show both organisations.
            idleUntil(() -> sent(network) && list.getChildCount() == 2);
            assertTrue(rowSwitch(list, "Riverside High School").isChecked());
            // The top switch follows the rows: it is on while every row is on, and it turns off as
            // soon as one row is turned off.
            assertTrue(((Switch) screen.findViewById(R.id.switch_availability)).isChecked());

            screen.findViewById(R.id.btn_save).performClick();
            // With nothing changed, the answer comes at once, read without triggering the
            // scheduler.
            assertEquals("Your availability details are unchanged.", ShadowToast.getTextOfLatestToast());

            rowSwitch(list, "Riverside High School").performClick();
            assertFalse(((Switch) screen.findViewById(R.id.switch_availability)).isChecked());
            screen.findViewById(R.id.btn_save).performClick();
            idleUntil(() -> sent(network) && "Your availability is saved".equals(ShadowToast.getTextOfLatestToast()));
            // The saved state is read straight from the server, as the string it returns for the
            // user's availability.
            assertEquals("101=0;102=1", availability());

            // A second screen loads the saved state from the server, which shows that the change
            // was kept.
            AvailabilityActivity again = Robolectric.buildActivity(AvailabilityActivity.class,
                    AvailabilityActivity.createIntent(app)).setup().get();
            RecyclerView reloaded = again.findViewById(R.id.rv_org_list_availability);
            idleUntil(() -> sent(network) && reloaded.getChildCount() == 2);
            assertFalse(rowSwitch(reloaded, "Riverside High School").isChecked());
            assertTrue(rowSwitch(reloaded, "Lakeview City").isChecked());

            // Turning the top switch on sets every row on, and saving stores both rows as on.
            again.findViewById(R.id.switch_availability).performClick();
            again.findViewById(R.id.btn_save).performClick();
            idleUntil(() -> sent(network) && "101=1;102=1".equals(availability()));
            assertEquals("101=1;102=1", availability());

            // all switched off, then one switched back on: the others stay off
            again.findViewById(R.id.switch_availability).performClick();
            // Turning the top switch off clears every row. The wait lets the list redraw before
            // one row is turned back on, and only that row is saved as on.
            idleUntil(() -> !rowSwitch(reloaded, "Riverside High School").isChecked());
            rowSwitch(reloaded, "Riverside High School").performClick();
            again.findViewById(R.id.btn_save).performClick();
            idleUntil(() -> sent(network) && "101=1;102=0".equals(availability()));
        } finally {
            RxJavaHooks.reset();
        }
    }

    /** Lets the waiting requests go out; true so it can lead a wait's condition. */
    private static boolean sent(TestScheduler network) {
        // Runs every action queued on the test scheduler whose time has come, which sends the held
        // requests.
        network.triggerActions();
        return true;
    }

    private static String availability() {
        return api().getUserAvailability(SessionManager.getInstance().getUserId()).toBlocking().first()[0].getOrgs();
    }

    /**
     * Matches the organisation name in each row among the children the RecyclerView has laid out;
     * if no row matches, the test fails.
     */
    private static Switch rowSwitch(RecyclerView list, String orgName) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (orgName.equals(((TextView) row.findViewById(R.id.tv_org_name)).getText().toString())) {
                return row.findViewById(R.id.sv_org_availability);
            }
        }
        throw new AssertionError("No row for " + orgName);
    }

    /** One key at a time, as the keyboard types into the code field. */
    private static void type(EditText field, String text) {
        // Each append is a separate text change, so listeners see the code grow one character at a
        // time, which setText would not do.
        for (char c : text.toCharArray()) {
            field.append(String.valueOf(c));
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Builds a new Rx client on each call, so requests go to the server directly, outside any
     * screen.
     */
    private static PunchApi api() {
        return ApiClientFactory.createRxClient().create(PunchApi.class);
    }
}
