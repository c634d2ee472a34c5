/*
 * Drives the log-in screen through its phone, email, password and forgot-password steps, checking
 * the errors and toasts it shows and the HomeActivity it starts on success. setUp clears the
 * shared LoginModel, builds a fresh LoginActivity and waits until the country code reads +1, so
 * each test begins at the phone step, and tearDown destroys that activity. The helpers chain into
 * one flow: toPasswordStep submits a number and waits for the password field, enterPassword sets
 * the password and the terms box and taps done, and waitForHome waits for and takes the started
 * intent. The stored user is then read back from the SessionManager instance.
 */
package in.punch.alert.ui.login;

import static in.punch.alert.TestSession.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import in.punch.alert.CoreTestApplication;
import in.punch.alert.R;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.stubserver.PunchServer;
import in.punch.alert.ui.SignedInSession;
import in.punch.alert.ui.home.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Log in as the landing screen starts it, against the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApplication.class)
public class LoginActivityTest {

    /**
     * Created with no account, unlike the rules in OrganisationSelectionTest and
     * CreateAnnouncementTest, which pass an email and password.
     */
    @Rule
    public SignedInSession session = new SignedInSession();

    /**
     * Kept so tearDown can destroy the same activity that setUp built.
     */
    private ActivityController<LoginActivity> controller;
    private LoginActivity activity;

    @Before
    public void setUp() {
        // LoginModel is reached through getInstance(), so its state outlives a single test;
        // clearing it first keeps a number or email entered by an earlier test out of this one.
        LoginModel.getInstance().clear();
        // setup() runs the activity through create, start and resume, so its views exist when the
        // wait below first looks them up.
        controller = Robolectric.buildActivity(LoginActivity.class,
                LoginActivity.createIntent(RuntimeEnvironment.getApplication())).setup();
        activity = controller.get();
        // The phone step asks the server for the country around the user first.
        idleUntil(() -> field(R.id.country_code) != null && field(R.id.country_code).getText().toString().equals("+1"));
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    /**
     * With the +1 code from setUp, 5125550100 logs in as user 1001, Test User.
     */
    @Test
    public void logInByPhoneNumberStoresTheSessionAndOpensHomeAsAFreshLogin() {
        toPasswordStep("5125550100");

        enterPassword("Test1234!", true);

        Intent home = waitForHome();
        // The extra is read with a default of false, so a start without FRESH_LOGIN fails this
        // check.
        assertTrue(home.getBooleanExtra("FRESH_LOGIN", false));
        assertTrue(SessionManager.getInstance().hasSession());
        assertEquals("1001", SessionManager.getInstance().getUserId());
        assertEquals("Test User", SessionManager.getInstance().getFullName());
    }

    @Test
    public void logInByEmailAfterAWrongPassword() {
        // The email field may not exist before the switch to the email step, so the wait polls
        // until findViewById returns it.
        activity.findViewById(R.id.email_txt).performClick();
        idleUntil(() -> field(R.id.edt_email) != null);
        field(R.id.edt_email).setText("rita@punch.example");
        activity.findViewById(R.id.btn_next).performClick();
        idleUntil(() -> field(R.id.edt_pwd) != null);

        // The wrong password keeps the screen on the password step with the invalid_password error
        // and no token stored; the second attempt on the same screen must still log in, as user
        // 1002.
        enterPassword("Wrong1234!", true);
        idleUntil(() -> field(R.id.edt_pwd).getError() != null);
        assertEquals(activity.getString(R.string.invalid_password), field(R.id.edt_pwd).getError().toString());
        assertEquals(null, SessionManager.getInstance().getAuthToken());

        enterPassword("Resp1234!", true);
        waitForHome();
        assertEquals("1002", SessionManager.getInstance().getUserId());
    }

    @Test
    public void emptyFieldsUnknownAccountsAndUncheckedTermsShowTheAppsMessages() {
        // An empty number is rejected at once with invalid_number, so it is asserted without
        // idling.
        activity.findViewById(R.id.btn_next).performClick();
        assertEquals(activity.getString(R.string.invalid_number), field(R.id.ph_no).getError().toString());

        field(R.id.ph_no).setText("5125559999");
        activity.findViewById(R.id.btn_next).performClick();
        // An unknown number is only reported after the server answers, hence a wait for
        // phone_no_account rather than a direct check.
        idleUntil(() -> field(R.id.ph_no).getError() != null
                && field(R.id.ph_no).getError().toString().equals(activity.getString(R.string.phone_no_account)));

        activity.findViewById(R.id.email_txt).performClick();
        idleUntil(() -> field(R.id.edt_email) != null);
        activity.findViewById(R.id.btn_next).performClick();
        // Empty and malformed emails are rejected without a server call, so both errors are
        // asserted right after the click.
        assertEquals(activity.getString(R.string.email_empty), field(R.id.edt_email).getError().toString());
        field(R.id.edt_email).setText("sam.punch.example");
        activity.findViewById(R.id.btn_next).performClick();
        assertEquals(activity.getString(R.string.invalid_email), field(R.id.edt_email).getError().toString());

        field(R.id.edt_email).setText("sam@punch.example");
        activity.findViewById(R.id.btn_next).performClick();
        idleUntil(() -> field(R.id.edt_pwd) != null);
        // An empty password fails with invalid_password; a valid one with the terms box unchecked
        // shows a toast instead and starts no activity.
        enterPassword("", true);
        assertEquals(activity.getString(R.string.invalid_password), field(R.id.edt_pwd).getError().toString());
        enterPassword("Member1234!", false);
        assertEquals(activity.getString(R.string.error_accept_terms_service), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void forgotPasswordSendsATemporaryPasswordThatLogsIn() {
        toPasswordStep("5125550102");

        // The dialog heading shows the number with the country code 1 in front, 15125550102.
        activity.findViewById(R.id.tv_forgot_password).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.tv_resend_password_heading)).getText().toString().contains("15125550102"));
        dialog.findViewById(R.id.btn_send_link).performClick();
        // The server records the code it sends for each number; the test waits for it and for the
        // toast, then logs in with that code as the password.
        idleUntil(() -> PunchServer.lastCodeFor("15125550102") != null && ShadowToast.getTextOfLatestToast() != null);
        assertEquals("A temporary password was sent to 15125550102", ShadowToast.getTextOfLatestToast());

        enterPassword(PunchServer.lastCodeFor("15125550102"), true);
        waitForHome();
        assertEquals("1003", SessionManager.getInstance().getUserId());
    }

    /**
     * PlainActivity is built directly; it must finish on its own, toast that Okta sign-in is
     * unavailable and leave no token.
     */
    @Test
    public void oktaScreenRunsOnTheSignInStandInAndReportsItUnavailable() {
        PlainActivity okta = Robolectric.buildActivity(PlainActivity.class,
                new Intent(activity, PlainActivity.class)).setup().get();

        idleUntil(okta::isFinishing);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Okta sign-in is not available"));
        assertEquals(null, SessionManager.getInstance().getAuthToken());
    }

    /**
     * Types a number, taps next and waits for the password field, which marks the password step.
     */
    private void toPasswordStep(String number) {
        field(R.id.ph_no).setText(number);
        activity.findViewById(R.id.btn_next).performClick();
        idleUntil(() -> field(R.id.edt_pwd) != null);
    }

    /**
     * Sets the terms box explicitly on every call, so a previous call's choice does not carry
     * over.
     */
    private void enterPassword(String password, boolean acceptTerms) {
        field(R.id.edt_pwd).setText(password);
        ((CheckBox) activity.findViewById(R.id.cb_terms_service)).setChecked(acceptTerms);
        activity.findViewById(R.id.btn_done).performClick();
    }

    /**
     * peekNextStartedActivity leaves the intent queued while polling; getNextStartedActivity then
     * takes it, so a later call sees only the following start.
     */
    private Intent waitForHome() {
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        return home;
    }

    /**
     * Returns null while the id is absent from the current layout, which the idleUntil conditions
     * rely on; a view that is not an EditText throws ClassCastException.
     */
    private EditText field(int id) {
        View view = activity.findViewById(id);
        return (EditText) view;
    }
}
