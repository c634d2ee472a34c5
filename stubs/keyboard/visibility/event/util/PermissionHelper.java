// Keyboard helper (one of three copies under other names): hands on to the KeyboardVisibilityEvent library.
package keyboard.visibility.event.util;

import android.app.Activity;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

public final class PermissionHelper {

    private PermissionHelper() {
    }

    /** Calls back on every keyboard change of the activity until it is destroyed. */
    public static void addKeyboardListener(Activity activity, final PermissionCallback callback) {
        KeyboardVisibilityEvent.setEventListener(activity, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {
                callback.onKeyboardStateChanged(isOpen);
            }
        });
    }
}
