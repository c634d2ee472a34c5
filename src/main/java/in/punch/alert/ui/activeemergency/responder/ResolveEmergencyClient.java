package in.punch.alert.ui.activeemergency.responder;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import in.punch.alert.api.v3.listeners.ServiceListener;
import in.punch.alert.ui.BaseActivity;
import in.punch.alert.ui.BaseFragment;

import java.util.List;

/**
 * The resolve request of ResolveEmergencyFragment, on EmergencyApiClient's path. Its results go to
 * the fragment shown in front of the screen in front, which takes them in its own onResult.
 */
public class ResolveEmergencyClient extends EmergencyApiClient {

    public ResolveEmergencyClient(ServiceListener screen) {
        super(screen);
    }

    /**
     * The listener is the last resumed BaseFragment of the screen in front, or the screen itself
     * when it shows none.
     */
    public static ResolveEmergencyClient getInstance() {
        ServiceListener screen = BaseActivity.screenInFront();
        if (screen instanceof FragmentActivity) {
            List<Fragment> fragments = ((FragmentActivity) screen).getSupportFragmentManager().getFragments();
            for (int i = fragments.size() - 1; i >= 0; i--) {
                if (fragments.get(i) instanceof BaseFragment && fragments.get(i).isResumed()) {
                    return new ResolveEmergencyClient((BaseFragment) fragments.get(i));
                }
            }
        }
        return new ResolveEmergencyClient(screen);
    }
}
