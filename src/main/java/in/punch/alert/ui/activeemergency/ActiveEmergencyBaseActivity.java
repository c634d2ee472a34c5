package in.punch.alert.ui.activeemergency;

import in.punch.alert.ui.BaseActivity;

/**
 * Base class for the activities of the Active Emergency screens.
 */

public class ActiveEmergencyBaseActivity extends BaseActivity {

    /**
     * By default every API result is ignored. Subclasses override this to handle their own tags.
     */
    @Override
    public void onApiResult(Object result, String tag) {

    }
}
