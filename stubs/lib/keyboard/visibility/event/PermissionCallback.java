// Keyboard helper (one of three copies under other names): told when the soft keyboard opens or closes.
package lib.keyboard.visibility.event;

public interface PermissionCallback {

    void onKeyboardChanged(boolean open);
}
