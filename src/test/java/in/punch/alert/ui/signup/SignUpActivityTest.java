/*
 * Drives sign-up from its first screen through verification in Robolectric, against the server
 * replacement. The sign-up screen swaps its steps in place, so each test waits for the next step's
 * view to appear. When a step starts another screen, nextScreen takes its intent and open builds
 * that screen, keeping its controller so tearDown destroys it. Codes are read from PunchServer's
 * record of what it sent. Success is checked in SessionManager and, for the country, on the
 * server.
 */
package in.punch.alert.ui.signup;

import static in.punch.alert.TestSession.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import in.punch.alert.CoreTestApplication;
import in.punch.alert.R;
import in.punch.alert.TestSession;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.stubserver.PunchServer;
import in.punch.alert.ui.SignedInSession;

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

import java.util.ArrayList;
import java.util.List;

/**
 * Sign up as the landing screen starts it, against the server replacement: names, password, a
 * phone number or email, and its verification, ending with a stored session.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApplication.class)
public class SignUpActivityTest {

    /**
     * The rule is given no account to sign in with, so the session the tests check is the one
     * sign-up creates.
     */
    @Rule
    public SignedInSession session = new SignedInSession();

    /**
     * Holds every screen built through open(), the first sign-up screen included, so tearDown can
     * destroy each one.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private SignUpActivity activity;

    @Before
    public void setUp() {
        // SignUpModel is a single shared instance that holds the entered sign-up data, so it is
        // cleared first to keep one test's data out of the next.
        SignUpModel.getInstance().clear();
        activity = open(SignUpActivity.class, SignUpActivity.newIntent(RuntimeEnvironment.getApplication()));
        idleUntil(() -> activity.findViewById(R.id.edt_frst_name) != null);
    }

    @After
    public void tearDown() {
        // Destroys each opened screen so none stays alive into the next test.
        for (ActivityController<?> screen : screens) {
            screen.destroy();
        }
    }

    @Test
    public void signUpByPhoneVerifiedBySmsCodeEndsWithAStoredSession() throws Exception {
        toPhoneStep("Nia", "Reed", "Secret123");
        // The number is entered without a country code; the server records it with the leading 1
        // that matches the +1 from the phone step.
        text(activity, R.id.ph_no).setText("5125550177");
        activity.findViewById(R.id.btn_verification_code).performClick();
        SignUpOTPActivity otp = open(SignUpOTPActivity.class, nextScreen(activity, SignUpOTPActivity.class));
        idleUntil(() -> otp.findViewById(R.id.pin_hidden_edittext) != null);

        // "Didn't get the code": the resend sends a new one, which is the one that counts.
        otp.findViewById(R.id.txt_otp_not_received).performClick();
        // The dialog opened by the not-received link holds the resend action, and the wait ends on
        // the resend success toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.resend_txt_msg).performClick();
        idleUntil(() -> otp.getString(R.string.verify_email_resend_success).equals(ShadowToast.getTextOfLatestToast()));

        // Read after the resend, so it is the newest code issued for the number.
        type(otp, PunchServer.lastCodeFor("15125550177"));

        // The correct code leads to the city screen, and by then a session with the name and
        // number is stored.
        nextScreen(otp, SelectCityActivity.class);
        assertTrue(SessionManager.getInstance().hasSession());
        assertEquals("Nia Reed", SessionManager.getInstance().getFullName());
        assertEquals("15125550177", SessionManager.getInstance().getPhoneNumber());
        // The country kept from the position's default is the account's country.
        assertTrue(TestSession.call("GET", "platform/" + SessionManager.getInstance().getUserId(), null)
                .contains("\"Country\":\"United States\""));
    }

    @Test
    public void signUpByEmailVerifiedByTheLinkEndsWithAStoredSession() throws Exception {
        toPhoneStep("Omar", "Diaz", "Secret123");
        activity.findViewById(R.id.email_txt).performClick();
        idleUntil(() -> activity.findViewById(R.id.edt_email) != null);
        text(activity, R.id.edt_email).setText("omar@punch.example");
        // The email path starts the verify screen straight away, announced by a toast, before the
        // address is confirmed.
        activity.findViewById(R.id.btn_verification_email).performClick();
        VerifyEmailActivity verify = open(VerifyEmailActivity.class, nextScreen(activity, VerifyEmailActivity.class));
        assertEquals("A verification link was sent to omar@punch.example", ShadowToast.getTextOfLatestToast());

        verify.findViewById(R.id.check_mail_btn).performClick();
        // Checking the mail before the link is opened is refused with a toast.
        idleUntil(() -> "Please verify your email to continue".equals(ShadowToast.getTextOfLatestToast()));

        String userId = SignUpModel.getInstance().getUserID();
        // Opens the verification link as the mail would, using the sign-up user id and the code
        // the server recorded for the address, so the next check passes.
        TestSession.open("platform/user/verify-email?user=" + userId + "&code=" + PunchServer.lastCodeFor("omar@punch.example"));
        verify.findViewById(R.id.check_mail_btn).performClick();

        nextScreen(verify, SelectCityActivity.class);
        // The session's user is the one created during sign-up.
        assertEquals(userId, SessionManager.getInstance().getUserId());
        assertEquals("omar@punch.example", SessionManager.getInstance().getEmail());
    }

    @Test
    public void emptyNamesWeakPasswordsBadEmailsAndAWrongCodeAreRefused() {
        // Refusals are checked in the order the flow reaches them: names, password criteria,
        // password match, a malformed email, an email already in use, and finally a wrong SMS
        // code.
        activity.findViewById(R.id.btn_signup_accept).performClick();
        assertEquals(activity.getString(R.string.first_name_err_txt), text(activity, R.id.edt_frst_name).getError().toString());

        text(activity, R.id.edt_frst_name).setText("Lee");
        text(activity, R.id.edt_last_name).setText("Park");
        ((CheckBox) activity.findViewById(R.id.cb_terms_service)).setChecked(true);
        activity.findViewById(R.id.btn_signup_accept).performClick();
        idleUntil(() -> activity.findViewById(R.id.edt_confirm_pwd) != null);
        // A password of lower-case letters alone fails the criteria, and the error goes on the
        // password field.
        submitPassword("secret", "secret");
        assertEquals(activity.getString(R.string.pwd_criteria_txt), text(activity, R.id.edt_pwd).getError().toString());
        submitPassword("Secret123", "Secret124");
        assertEquals(activity.getString(R.string.pwd_match_err_txt), text(activity, R.id.edt_confirm_pwd).getError().toString());
        submitPassword("Secret123", "Secret123");
        idleUntil(() -> activity.findViewById(R.id.btn_verification_code) != null);

        activity.findViewById(R.id.email_txt).performClick();
        idleUntil(() -> activity.findViewById(R.id.edt_email) != null);
        text(activity, R.id.edt_email).setText("lee.park");
        activity.findViewById(R.id.btn_verification_email).performClick();
        assertEquals(activity.getString(R.string.invalid_email), text(activity, R.id.edt_email).getError().toString());
        // The server refuses an email that another account already uses.
        text(activity, R.id.edt_email).setText("test@punch.example");
        activity.findViewById(R.id.btn_verification_email).performClick();
        idleUntil(() -> text(activity, R.id.edt_email).getError() != null
                && text(activity, R.id.edt_email).getError().toString().equals(activity.getString(R.string.verification_not_sent)));
        // A refused email starts no screen.
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.ph_no_txt).performClick();
        idleUntil(() -> activity.findViewById(R.id.btn_verification_code) != null);
        text(activity, R.id.ph_no).setText("5125550188");
        activity.findViewById(R.id.btn_verification_code).performClick();
        SignUpOTPActivity otp = open(SignUpOTPActivity.class, nextScreen(activity, SignUpOTPActivity.class));
        idleUntil(() -> otp.findViewById(R.id.pin_hidden_edittext) != null);
        String code = PunchServer.lastCodeFor("15125550188");
        // A code certain to differ from the real one: 000000, or 111111 when the real code is
        // 000000.
        type(otp, code.equals("000000") ? "111111" : "000000");

        TextView error = otp.findViewById(R.id.otp_error_txt);
        idleUntil(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(otp.getString(R.string.verification_code_invalid), error.getText().toString());
        assertNull(shadowOf(otp).getNextStartedActivity());
        // No session is stored after a wrong code.
        assertTrue(!SessionManager.getInstance().hasSession());
    }

    /**
     * Fills in the names, accepts the terms, sets the password, and returns once the phone step
     * shows +1 for the user's position.
     */
    private void toPhoneStep(String firstName, String lastName, String password) {
        text(activity, R.id.edt_frst_name).setText(firstName);
        text(activity, R.id.edt_last_name).setText(lastName);
        ((CheckBox) activity.findViewById(R.id.cb_terms_service)).setChecked(true);
        activity.findViewById(R.id.btn_signup_accept).performClick();
        idleUntil(() -> activity.findViewById(R.id.edt_confirm_pwd) != null);
        submitPassword(password, password);
        // The phone step fills in the country code of the user's position.
        idleUntil(() -> activity.findViewById(R.id.country_code) != null
                && text(activity, R.id.country_code).getText().toString().equals("+1"));
    }

    /**
     * Submits with Done; callers wait or assert on the field error afterwards.
     */
    private void submitPassword(String password, String confirmation) {
        text(activity, R.id.edt_pwd).setText(password);
        text(activity, R.id.edt_confirm_pwd).setText(confirmation);
        activity.findViewById(R.id.btn_done).performClick();
    }

    /** Types the code one digit at a time, as the keyboard does. */
    private static void type(Activity otp, String code) {
        EditText pin = otp.findViewById(R.id.pin_hidden_edittext);
        // One append per digit, so each change reaches the field's listeners as typing would.
        for (char digit : code.toCharArray()) {
            pin.append(String.valueOf(digit));
        }
    }

    private static Intent nextScreen(Activity from, Class<?> screen) {
        // Waits with peek so the intent stays in place, then takes it. If a different screen class
        // was started, the test fails.
        idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() creates, starts and resumes the screen, and the controller is kept for tearDown.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    private static EditText text(Activity screen, int id) {
        return screen.findViewById(id);
    }
}
