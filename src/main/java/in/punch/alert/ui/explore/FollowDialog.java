/*
 * Shows a follow or unfollow confirmation for one organization and reports the user's choice to a
 * FollowListener. showFollowPrompt sets the text and button style from the current status, wires
 * both buttons and shows the dialog; ExploreFragment creates a new instance for each prompt.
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
import in.punch.alert.api.v3.models.response.ExploreResultsResponse.OrganizationsAvailable;

public class FollowDialog extends AlertDialog {

    /**
     * Kept so that string resources can be read for the prompt text.
     */
    private Context context;

    public FollowDialog(Context context) {
        super(context);
        this.context = context;
    }

    public void showFollowPrompt(final FollowListener followListener, String orgName, final String followStatus, final String orgId) {
        View dialog = getLayoutInflater().inflate(R.layout.dialog_explore, null, false);
        setView(dialog);
        TextView followOrgText = dialog.findViewById(R.id.text_follow_unfollow_org);
        Button followButton = dialog.findViewById(R.id.button_follow_unfollow);
        // Only the exact status "Following" gives the unfollow wording; any other status gives the
        // follow wording.
        if(followStatus.equals("Following")){
            followButton.setText("Unfollow");
            followOrgText.setText(String.format(context.getString(R.string.unfollow_follow_org), orgName));
            followButton.setBackgroundResource(R.drawable.btn_unfollow_dialog);
        }else{
            followButton.setText("Follow");
            followOrgText.setText(String.format(context.getString(R.string.follow_follow_org), orgName));
            followButton.setBackgroundResource(R.drawable.btn_follow_dialog);
        }

        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // The listener receives a new object that holds only the ID and the status as it
                // was before the tap, so toggleFollow reads the old status to pick the direction.
                OrganizationsAvailable organizationsAvailable = new OrganizationsAvailable();
                organizationsAvailable.setOrgID(orgId);
                organizationsAvailable.setFollowStatus(followStatus);
                followListener.toggleFollow(organizationsAvailable);
            }
        });

        dialog.findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // A transparent window background means only the inflated layout's own background is
        // drawn.
        if(getWindow() != null)
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        show();
    }
}
