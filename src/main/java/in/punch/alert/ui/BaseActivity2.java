/*
 * Base activity that wraps each new base context for font injection, chosen by API level, and
 * records in isResumed whether the activity is between onResume and onPause. A Handler is created
 * in onCreate. The two push callback fields hold empty anonymous implementations of their
 * interfaces. dismissProgressDialog lets subclasses close a progress dialog without touching a
 * window that has gone.
 */
package in.punch.alert.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import in.punch.alert.logging.Logger;
import in.punch.alert.service.pushnotifications.PushCallbacks.OpenCallback;
import in.punch.alert.service.pushnotifications.PushCallbacks.ReceiveCallback;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class BaseActivity2 extends AppCompatActivity {

    /**
     * Starts false, so it reads false before the first onResume; onResume sets it true and onPause
     * sets it back to false.
     */
    private boolean isResumed = false;
    private OpenCallback pushCallback = new OpenCallback() {
    };
    private ReceiveCallback pushListener = new ReceiveCallback() {
    };
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-argument Handler binds to the looper of the thread running onCreate, and the
        // field stays null until onCreate has run.
        handler = new Handler();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // ViewPump on API 29+, Calligraphy on older versions
        if (Build.VERSION.SDK_INT >= 29) {
            super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
        } else {
            super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Closes the dialog only while the activity window still exists, and only logs otherwise; a
     * null or hidden dialog is left alone.
     */
    public void dismissProgressDialog(ProgressDialog dialog) {
        // Activity.isDestroyed exists only from API 17, so older versions fall back to isFinishing
        // as the test for a lost window.
        if (android.os.Build.VERSION.SDK_INT >= 17) {
            if (isDestroyed()) {
                Logger.getInstance().debug("PROGDIALOG", "Window Lost");
            } else {
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
            }
        } else {
            if (isFinishing()) {
                Logger.getInstance().debug("PROGDIALOG", "Window Lost");
            } else {
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
            }
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
    }

}
