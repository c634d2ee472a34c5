// Keyboard helper (one of three copies under other names): told when the soft keyboard opens (true) or closes.
package lib.util.event.listener;

public interface PermissionCallback {

    void onResult(boolean open);
}
