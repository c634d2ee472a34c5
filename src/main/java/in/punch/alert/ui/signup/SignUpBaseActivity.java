/*
 * Base activity for sign-up screens, with one helper for fragment transactions and an empty
 * default for API results.
 */
package in.punch.alert.ui.signup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import in.punch.alert.ui.BaseActivity;

public class SignUpBaseActivity extends BaseActivity {


    public void replaceFragment(FragmentManager fragmentManager, int containerId, Fragment fragment,
                                boolean shouldAddTransaction, int fragmentTransactionType) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Type 0 adds and type 1 replaces; any other value does neither but still commits. The
        // class name serves as the tag for findFragmentByTag.
        if (fragmentTransactionType == 0) {
            fragmentTransaction.add(containerId, fragment, fragment.getClass().getName());
        } else if (fragmentTransactionType == 1) {
            fragmentTransaction.replace(containerId, fragment, fragment.getClass().getName());
        }

        if (shouldAddTransaction) {
            fragmentTransaction.addToBackStack(null);
        }
        // commitAllowingStateLoss does not throw once state is saved, but the change can be lost
        // if the activity is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onApiResult(Object response, String tag) {

    }
}
