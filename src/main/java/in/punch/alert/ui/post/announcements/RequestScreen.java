package in.punch.alert.ui.post.announcements;

import android.app.Activity;

import in.punch.alert.api.v3.listeners.ForwardingListener;
import in.punch.alert.api.v3.listeners.ServiceListener;
import in.punch.alert.ui.BaseActivity;

/**
 * The screen an announcement request reports to: the screen in front when it was made, or, when
 * that screen is finishing by the time a report comes (a request made from onActivityResult, while
 * the closing screen is still in front), the screen then in front.
 */
final class RequestScreen extends ForwardingListener {

    RequestScreen() {
        super(BaseActivity.screenInFront());
    }

    @Override
    protected ServiceListener target() {
        if (screen instanceof Activity && ((Activity) screen).isFinishing()) {
            return BaseActivity.screenInFront();
        }
        return screen;
    }
}
