package in.punch.alert.service.pushnotifications;

import android.util.Log;

import com.onesignal.OneSignal;
import com.pushwoosh.c_2;
import com.pushwoosh.exception.PushwooshException;

import in.punch.alert.R;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.app.PunchAlertApplication;

/**
 * Registers and Unregisters the push Alias
 * Uses UserID as Push Alias
 */

public class PushAliasHelper {

    /**
     * Does nothing without a session. With one, it tags the user in both OneSignal and Pushwoosh
     * with the same "UserID" value, built from push_notif_alias_format and the user id.
     */
    public static void registerAlias() {
        if (SessionManager.getInstance().hasSession()) {
            String uid = SessionManager.getInstance().getUserId();
            OneSignal.a("UserID", String.format(PunchAlertApplication.getInstance().getString(R.string.push_notif_alias_format), uid));

            c_2 pushwoosh = c_2.a();
            pushwoosh.e();

        // The Pushwoosh result is only logged, and a failure is not retried.
        pushwoosh.a(createAliasTags(), new com.pushwoosh.b.a_2<Void, PushwooshException>() {
            @Override
            public void a(com.pushwoosh.b.b<Void, PushwooshException> result) {
                boolean isSuccess = result.a();
                Log.d("PUSHWOOSH", isSuccess ? "Posted alias" : "Failed to post alias");
            }
        });
        }
    }


    /**
     * Runs without a session check and clears the alias in both services.
     */
    public static void unregisterAlias() {
        c_2.a().f();
        OneSignal.b("UserID");
    }

    /**
     * Builds the same "UserID" value as the OneSignal tag above, reading the user id from the
     * session again.
     */
    private static com.pushwoosh.c.b createAliasTags() {
        com.pushwoosh.c.b.a_2 builder = new com.pushwoosh.c.b.a_2();
        String uid = SessionManager.getInstance().getUserId();
        builder.a("UserID", String.format(PunchAlertApplication.getInstance().getString(R.string.push_notif_alias_format), uid));
        return builder.a();
    }
}
