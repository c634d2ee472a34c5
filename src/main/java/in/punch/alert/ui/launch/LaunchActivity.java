/*
 * Hosts the launch screen: it sets the login layout and places a LaunchLoginFragment into the
 * frame container through the replaceFragment helper inherited from SignUpBaseActivity.
 */
package in.punch.alert.ui.launch;

import android.os.Bundle;

import in.punch.alert.R;
import in.punch.alert.ui.signup.SignUpBaseActivity;

public class LaunchActivity extends SignUpBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_punch_alert_login);
        loadLoginFragment();
    }

    public void loadLoginFragment() {
        replaceFragment(getSupportFragmentManager(), R.id.frame_container,
            LaunchLoginFragment.newInstance(), false, 0);
    }
}
