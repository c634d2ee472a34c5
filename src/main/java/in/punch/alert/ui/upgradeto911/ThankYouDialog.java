/*
 * Shows a thank-you dialog built from its own layout. Both of its controls close it, but only the
 * skip text first calls the given SkipCallback.
 */
package in.punch.alert.ui.upgradeto911;

import android.content.Context;
import android.view.View;

import in.punch.alert.R;

public class ThankYouDialog extends androidx.appcompat.app.AlertDialog {

    public ThankYouDialog(Context context) {
        super(context);
    }

    /**
     * Each call inflates a fresh view, and setView has to run before show, which is why show is
     * called last.
     */
    public void showThankYou(SkipCallback skipCallback) {
        View view = getLayoutInflater().inflate(R.layout.dialog_plus_911_thank_you, null, false);
        setView(view);
        view.findViewById(R.id.button_add_emergency_contacts).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.tv_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipCallback.onSkip();
                dismiss();
            }
        });
        show();
    }
}
