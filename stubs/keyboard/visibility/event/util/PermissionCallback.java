// Keyboard helper (one of three copies under other names): told when the soft keyboard opens or closes.
package keyboard.visibility.event.util;

public interface PermissionCallback {

    void onKeyboardStateChanged(boolean open);
}
