// Keyboard helper (one of three copies under other names): hands on to the KeyboardVisibilityEvent library.
package lib.util.event.listener;

import android.app.Activity;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

public final class PermissionHelper {

    private PermissionHelper() {
    }

    /** Calls back on every keyboard change of the activity until it is destroyed. */
    public static void register(Activity activity, final PermissionCallback callback) {
        KeyboardVisibilityEvent.setEventListener(activity, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {
                callback.onResult(isOpen);
            }
        });
    }
}
