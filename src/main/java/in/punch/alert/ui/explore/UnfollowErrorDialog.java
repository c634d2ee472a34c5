/*
 * Shows the unfollow error string in a one-button dialog that reuses the explore dialog layout.
 */
package in.punch.alert.ui.explore;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import in.punch.alert.R;

public class UnfollowErrorDialog extends AlertDialog {

    private final Context context;

    protected UnfollowErrorDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Each call inflates a new view and sets it before show. The follow/unfollow button is hidden,
     * and the cancel button is relabelled Ok and only dismisses the dialog.
     */
    public void showUnfollowError() {
        final View dialogView = getLayoutInflater().inflate(R.layout.dialog_explore, null, false);

        setView(dialogView);

        ((TextView)dialogView.findViewById(R.id.text_follow_unfollow_org)).setText(context.getString(R.string.organisations_unfollow_error));
        dialogView.findViewById(R.id.button_follow_unfollow).setVisibility(View.GONE);
        Button backButton = dialogView.findViewById(R.id.button_cancel);
        backButton.setText("Ok");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Makes the window background transparent so only the layout's own background is drawn;
        // getWindow can return null, hence the check.
        if(getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        show();
    }
}
