/*
 * Follows the terms link on the log-in screen's password step and the privacy link on the sign-up
 * screen, checking that each opens LegalAndPrivacyActivity with the matching title and loaded URL.
 * tapLink fires the chosen ClickableSpan of a TextView directly, assertPage takes the intent the
 * tap started, builds the legal screen from it and compares it with string resources, and served
 * fetches a link's page through TestSession.open to check its heading. The Help and Legal links
 * are checked only as served pages.
 */
package in.punch.alert.ui.navigation;

import static in.punch.alert.TestSession.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import in.punch.alert.CoreTestApplication;
import in.punch.alert.R;
import in.punch.alert.TestSession;
import in.punch.alert.ui.SignedInSession;
import in.punch.alert.ui.login.LoginActivity;
import in.punch.alert.ui.signup.SignUpActivity;

import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The terms of service and privacy policy links of the log-in and sign-up screens open the legal
 * page with the link the app names, and the server answers each link with its page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApplication.class)
public class LegalAndPrivacyActivityTest {

    @Rule
    public SignedInSession session = new SignedInSession();

    @Test
    public void termsAndPrivacyLinksOpenTheirPages() throws IOException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                LoginActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        // Waits until the country code field holds any text, as the log-in tests do before
        // entering a number.
        idleUntil(() -> ((EditText) login.findViewById(R.id.country_code)).getText().length() > 0);
        ((EditText) login.findViewById(R.id.ph_no)).setText("5125550100");
        login.findViewById(R.id.btn_next).performClick();
        idleUntil(() -> login.findViewById(R.id.tv_terms_service) != null);
        // Index 0 is the terms link of this text; the sign-up screen below uses index 1 for the
        // privacy link.
        tapLink(login.findViewById(R.id.tv_terms_service), 0);
        assertPage(login, R.string.link_tou, R.string.title_terms_service);

        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class,
                SignUpActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        idleUntil(() -> signUp.findViewById(R.id.tv_terms_service) != null);
        tapLink(signUp.findViewById(R.id.tv_terms_service), 1);
        assertPage(signUp, R.string.link_privacy, R.string.title_privacy_policy);

        // the drawer's Help and Legal pages are served too
        assertTrue(served(signUp.getString(R.string.link_help)).contains("<h1>Help</h1>"));
        assertTrue(served(signUp.getString(R.string.link_legal)).contains("<h1>Legal</h1>"));
    }

    /** The page the server answers for a link. */
    private static String served(String link) throws IOException {
        // Drops the leading slash of the URI path, so a link whose path is /terms is fetched as
        // terms; scheme, host and query are ignored.
        return TestSession.open(Uri.parse(link).getPath().substring(1));
    }

    /** Taps the index-th link of a text. */
    private static void tapLink(TextView text, int index) {
        // The cast fails unless the text is a Spanned, which carries the ClickableSpans; an index
        // beyond the span count throws ArrayIndexOutOfBoundsException.
        Spanned spanned = (Spanned) text.getText();
        spanned.getSpans(0, spanned.length(), ClickableSpan.class)[index].onClick(text);
    }

    private static void assertPage(Activity from, int link, int title) throws IOException {
        // Takes the start the tap recorded; if the tap started nothing this is null and the next
        // line throws NullPointerException.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(LegalAndPrivacyActivity.class.getName(), intent.getComponent().getClassName());
        LegalAndPrivacyActivity page = Robolectric.buildActivity(LegalAndPrivacyActivity.class, intent).setup().get();
        // The same title string must match both the screen's title and the heading of the page
        // served for the link.
        assertEquals(from.getString(title), page.getTitle().toString());
        WebView webView = page.findViewById(R.id.webview);
        // The screen must load the link exactly as the string resource gives it.
        assertEquals(from.getString(link), shadowOf(webView).getLastLoadedUrl());
        assertTrue(served(from.getString(link)).contains("<h1>" + from.getString(title) + "</h1>"));
    }
}
