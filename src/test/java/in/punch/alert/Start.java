/*
 * Drives the app without a device: it starts at the launcher activity and follows each activity
 * the app asks to start, then prints what the last screen shows. Each activity is built and set
 * up. The main looper then runs for about three seconds so that network replies and posted work
 * land, and the next started intent, if any, becomes the next screen. The server replacement
 * starts first and is stopped in finally, so the port is freed even when a step throws.
 */
package in.punch.alert;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.provider.FirebaseInitProvider;

import in.punch.alert.stubserver.PunchServer;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The program's start (README): Robolectric is the host. It has made the Application of the
 * manifest; this creates the manifest's provider, starts the server replacement on port 8089 and
 * the LAUNCHER activity, starts each activity the app asks for, and prints the screen reached and
 * its visible texts. Run it with: mvn -B -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        PunchServer server = TestSession.startServer();
        try {
            // Set up by hand before any activity starts, so Firebase is initialised by the time
            // screens use it.
            Robolectric.setupContentProvider(FirebaseInitProvider.class, "in.punch.alert.firebaseinitprovider");
            Application app = RuntimeEnvironment.getApplication();
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity screen = null;
            // The loop ends when the app starts nothing more, or starts an intent without an
            // explicit component.
            while (intent != null && intent.getComponent() != null) {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                screen = Robolectric.buildActivity(type, intent).setup().get();
                // About 3 s of wall time in 100 ms looper steps, with short sleeps that give
                // background threads time to post results for the looper to run.
                for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; ) {
                    shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
                    Thread.sleep(20);
                }
                // Takes the next intent the app started, or null when none is waiting, which ends
                // the loop.
                intent = shadowOf(app).getNextStartedActivity();
            }
            System.out.println("Screen: " + screen.getClass().getSimpleName());
            printTexts(screen.getWindow().getDecorView());
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("Dialog:");
                printTexts(dialog.getWindow().getDecorView());
            }
            // The screen's last permission request, if any, names what the system prompt would ask
            // for.
            String[] asked = shadowOf(screen).getLastRequestedPermission() == null ? null
                    : shadowOf(screen).getLastRequestedPermission().requestedPermissions;
            if (asked != null) {
                System.out.println("System asks to allow: " + String.join(", ", asked));
            }
            if (ShadowToast.getTextOfLatestToast() != null) {
                System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
            }
        } finally {
            server.stop();
        }
    }

    /**
     * Depth-first walk that prints non-empty texts in view order; returning on a hidden view skips
     * its whole subtree.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
