/*
 * Ties push delivery to the signed-in user: the alias, the user id formatted with the
 * push_notif_alias_format string, is sent as a "UserID" tag to OneSignal and, after push
 * registration is requested, to Pushwoosh. Unregistering stops Pushwoosh delivery and deletes the
 * OneSignal tag.
 */
package in.punch.alert.service.pushnotifications;

import android.util.Log;

import com.onesignal.OneSignal;
import com.pushwoosh.Pushwoosh;
import com.pushwoosh.exception.PushwooshException;

import in.punch.alert.R;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.app.PunchAlertApplication;

/**
 * Registers and Unregisters the push Alias
 * Uses UserID as Push Alias
 */

public class PushAliasHelper {

    public static void registerAlias() {
        // Without a session nothing is registered or tagged.
        if (SessionManager.getInstance().hasSession()) {
            String uid = SessionManager.getInstance().getUserId();
            OneSignal.sendTag("UserID", String.format(PunchAlertApplication.getInstance().getString(R.string.push_notif_alias_format), uid));

            Pushwoosh pushwoosh = Pushwoosh.getInstance();
            // Registration is requested before the tags are sent; the setTags result is only
            // logged, not retried.
            pushwoosh.registerForPushNotifications();

        pushwoosh.setTags(createAliasTags(), new com.pushwoosh.function.Callback<Void, PushwooshException>() {
            @Override
            public void process(com.pushwoosh.function.Result<Void, PushwooshException> result) {
                boolean isSuccess = result.isSuccess();
                Log.d("PUSHWOOSH", isSuccess ? "Posted alias" : "Failed to post alias");
            }
        });
        }
    }


    /**
     * Runs without a session check, so it can be called after sign-out.
     */
    public static void unregisterAlias() {
        Pushwoosh.getInstance().unregisterForPushNotifications();
        OneSignal.deleteTag("UserID");
    }

    /**
     * Reads the user id again and formats it the same way as the OneSignal tag, so both services
     * receive the same alias value.
     */
    private static com.pushwoosh.tags.TagsBundle createAliasTags() {
        com.pushwoosh.tags.TagsBundle.Builder builder = new com.pushwoosh.tags.TagsBundle.Builder();
        String uid = SessionManager.getInstance().getUserId();
        builder.putString("UserID", String.format(PunchAlertApplication.getInstance().getString(R.string.push_notif_alias_format), uid));
        return builder.build();
    }
}
