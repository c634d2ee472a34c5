/*
 * Walks UpgradeTo911Activity through its pager and the Subscription911Activity terms screen, and
 * then on to the bound billing service and its purchase screen. Robolectric does not pass results
 * between activities built apart, so each screen's result is fed back to the upgrade screen by
 * hand. setUp redirects the billing bind to an in-process InAppBillingStore, whose purchase screen
 * always ends cancelled, so the paid case builds its own result Intent. Server state is read back
 * through session.user(), and idleUntil waits for work that finishes later. The third test shows
 * that the phone-number check comes before the store is reached.
 */
package in.punch.alert.ui.upgradeto911;

import static in.punch.alert.TestSession.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.android.vending.billing.InAppBillingStore;
import com.android.vending.billing.StorePurchaseActivity;
import com.google.gson.JsonObject;

import in.punch.alert.R;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.app.PunchAlertApplication;
import in.punch.alert.ui.SignedInSession;
import in.punch.alert.ui.emeregencycontacts.AddEmergencyContactsActivity;


import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Upgrade to 911+: pages, terms, phone number, then the Play Store (its stand-in, which takes no
 * payment). The store's answers reach the screen as Android delivers a purchase screen's result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PunchAlertApplication.class)
public class UpgradeTo911ActivityTest {

    /**
     * Supplies signIn and the server's user record that user() reads.
     */
    @Rule
    public SignedInSession session = new SignedInSession();

    private Application app;

    @Before
    public void setUp() throws Exception {
        // Signs in before any screen opens, so that the upgrade requests run inside a session.
        session.signIn("test@punch.example", "Test1234!");
        app = RuntimeEnvironment.getApplication();
        // Any bindService call for the billing BIND intent aimed at com.android.vending now
        // connects to this InAppBillingStore binder. Without it there would be no service to hand
        // out a buy intent.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", InAppBillingStore.class.getName()),
                new InAppBillingStore(app));
    }

    /** The five pages, Upgrade, then Subscribe on the terms screen. */
    private UpgradeTo911Activity upgradeThroughTheTerms() {
        ActivityController<UpgradeTo911Activity> upgradeScreen = Robolectric.buildActivity(UpgradeTo911Activity.class,
                UpgradeTo911Activity.createIntent(app)).setup();
        UpgradeTo911Activity upgrade = upgradeScreen.get();
        // Runs posted main-thread work before the pager's page count is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, ((ViewPager) upgrade.findViewById(R.id.vp_upgrade_pages)).getAdapter().getCount());
        upgrade.findViewById(R.id.bt_upgrade_to_911).performClick();
        ShadowActivity.IntentForResult terms = shadowOf(upgrade).getNextStartedActivityForResult();
        // Request code 911 is the code under which the upgrade screen starts the terms screen, and
        // the same code is used when its result is handed back.
        assertEquals(911, terms.requestCode);
        // Pauses the upgrade screen while the terms screen is shown, as Android's lifecycle would.
        upgradeScreen.pause();
        ActivityController<Subscription911Activity> termsScreen = Robolectric.buildActivity(Subscription911Activity.class, terms.intent).setup();
        termsScreen.get().findViewById(R.id.btn_subscribe_911).performClick();
        // Passes the terms screen's result code and Intent back by hand. This delivery is what
        // moves the upgrade screen on, either to the store or to the phone-number screen.
        shadowOf(upgrade).receiveResult(terms.intent, shadowOf(termsScreen.get()).getResultCode(), shadowOf(termsScreen.get()).getResultIntent());
        upgradeScreen.resume();
        // The terms screen is torn down only after its result has been delivered.
        termsScreen.pause().stop().destroy();
        return upgrade;
    }

    /** The store's purchase screen, once the buy intent opened it; null when nothing opened it. */
    private Intent storePurchaseScreen() throws InterruptedException {
        // A one-element array lets the lambda store the intent it finds, because a lambda may only
        // capture effectively final locals.
        Intent[] store = new Intent[1];
        try {
            idleUntil(() -> {
                // Drains every activity start recorded on the application, keeping the purchase
                // screen's intent if it appears. Other intents are discarded along the way.
                for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                    if (StorePurchaseActivity.class.getName().equals(next.getComponent().getClassName())) store[0] = next;
                }
                return store[0] != null;
            });
        } catch (AssertionError nothingOpened) {
            // the caller asserts on the null
        }
        // Holds null when idleUntil gave up and the catch swallowed its AssertionError.
        return store[0];
    }

    @Test
    public void theStoreAnswersUnpaidAnd911PlusStaysOff() throws Exception {
        UpgradeTo911Activity upgrade = upgradeThroughTheTerms();
        Intent purchase = storePurchaseScreen();
        // The product ID reaches the purchase screen as the sku argument that
        // InAppBillingStore.getBuyIntent received.
        assertEquals("punch911plus_monthly", purchase.getStringExtra("productId"));
        // Building the purchase screen runs its onCreate, which sets RESULT_CANCELED with
        // RESPONSE_CODE 1 and finishes at once.
        StorePurchaseActivity store = Robolectric.buildActivity(StorePurchaseActivity.class, purchase).setup().get();
        assertTrue(store.isFinishing());

        // Delivers the store's cancelled result under request code 1001, the same code the paid
        // test uses.
        upgrade.onActivityResult(1001, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Activity.RESULT_CANCELED, shadowOf(store).getResultCode());
        // Nothing may change, either locally or on the server: 911+ stays off, the SIP extension
        // stays empty and the server user still reports "0".
        assertFalse(SessionManager.getInstance().isPlus911Enabled());
        assertEquals("", SessionManager.getInstance().getSipExtension());
        assertEquals("0", user().get("Is911PlusEnabled").getAsString());
        // A declined purchase opens no further screen.
        assertNull(shadowOf(upgrade).getNextStartedActivity());
    }

    @Test
    public void aPurchaseTheTestRecordsEnables911PlusOnTheServer() throws Exception {
        UpgradeTo911Activity upgrade = upgradeThroughTheTerms();
        assertNotNull(storePurchaseScreen());
        // Builds a paid result by hand: RESPONSE_CODE 0 plus INAPP_PURCHASE_DATA with productId
        // and purchaseToken, the shape IInAppBillingService documents for a payment.
        Intent paid = new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA",
                "{\"productId\":\"punch911plus_monthly\",\"purchaseToken\":\"token-from-test\"}");

        upgrade.onActivityResult(1001, Activity.RESULT_OK, paid);
        // Waits until the server has answered and the session shows 911+ as enabled.
        idleUntil(() -> SessionManager.getInstance().isPlus911Enabled());

        JsonObject user = user();
        assertEquals("1", user.get("Is911PlusEnabled").getAsString());
        // The SIP extension and password stored on the device must match what the server's user
        // record now holds.
        assertEquals(user.get("SIPExt").getAsString(), SessionManager.getInstance().getSipExtension());
        assertEquals(user.get("SIPExtPwd").getAsString(), SessionManager.getInstance().getSipPassword());
        // The purchase token from INAPP_PURCHASE_DATA is kept under key_purchase_token.
        assertEquals("token-from-test", SessionManager.getInstance().getPreference("key_purchase_token", ""));
        Intent contacts = shadowOf(upgrade).getNextStartedActivity();
        assertEquals(AddEmergencyContactsActivity.class.getName(), contacts.getComponent().getClassName());
        // On success the contacts screen opens with the thank-you flag set.
        assertTrue(contacts.getBooleanExtra("key_911_plus_thank_you", false));
    }

    @Test
    public void withoutAPhoneNumberThePhoneNumberScreenOpensInsteadOfTheStore() throws Exception {
        // An empty phone number has to be in place before the flow starts, because the check runs
        // after the terms are accepted.
        SessionManager.getInstance().setPhoneNumber("");
        UpgradeTo911Activity upgrade = upgradeThroughTheTerms();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Please add your phone number to continue", ShadowToast.getTextOfLatestToast());
        ShadowActivity.IntentForResult phone = shadowOf(upgrade).getNextStartedActivityForResult();
        assertEquals("in.punch.alert.ui.settings.PhoneNumberActivity", phone.intent.getComponent().getClassName());
        // storePurchaseScreen returns null once idleUntil gives up, which proves no buy intent
        // opened the store.
        assertNull(storePurchaseScreen());
        assertFalse(SessionManager.getInstance().isPlus911Enabled());
    }

    /**
     * The user record is the first element of the JSON array that session.user() returns.
     */
    private JsonObject user() throws Exception {
        return session.user().getAsJsonArray().get(0).getAsJsonObject();
    }
}
