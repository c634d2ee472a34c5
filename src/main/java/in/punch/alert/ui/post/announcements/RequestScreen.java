package in.punch.alert.ui.post.announcements;

import android.app.Activity;

import in.punch.alert.api.v3.listeners.ServiceListener;
import in.punch.alert.ui.BaseActivity;

/**
 * The screen an announcement request reports to: the screen in front when it was made, or, when
 * that screen is finishing by the time a report comes (a request made from onActivityResult, while
 * the closing screen is still in front), the screen then in front.
 */
final class RequestScreen implements ServiceListener {

    private final ServiceListener asker = BaseActivity.screenInFront();

    private ServiceListener target() {
        if (asker instanceof Activity && ((Activity) asker).isFinishing()) {
            return BaseActivity.screenInFront();
        }
        return asker;
    }

    @Override
    public void onStarted() {
        target().onStarted();
    }

    @Override
    public void onFinished() {
        target().onFinished();
    }

    @Override
    public void onResult(Object result, String tag) {
        target().onResult(result, tag);
    }

    @Override
    public void onError(String message, String tag) {
        target().onError(message, tag);
    }
}
