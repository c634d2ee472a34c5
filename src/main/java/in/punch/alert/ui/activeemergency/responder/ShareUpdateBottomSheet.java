/*
 * Lets a responder choose which role levels, UL1 to UL5, and whether the emergency's reporter
 * should receive an update, then hands that choice back to the host activity. onCreate reads the
 * organisation, reporter, header and optional stream entry from the arguments. onViewCreated binds
 * the views; populateViews then hides rows the header does not enable, labels roles from the
 * session's company list, and for an existing entry locks in the roles it is already shared with.
 * Sending builds a comma-separated role list and a reporter flag, checks them against that earlier
 * sharing, passes them to the host's onResult and removes the sheet.
 */
package in.punch.alert.ui.activeemergency.responder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import in.punch.alert.R;
import in.punch.alert.api.v2.model.emergency.EmergencyStreamEntry;
import in.punch.alert.api.v2.model.responder.GetEmergencyHeaderResponse;
import in.punch.alert.api.v2.model.session.Company;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.util.AppConstants;
import in.punch.alert.util.RoundedImageView;
import in.punch.alert.util.UiHelper;

import java.util.List;

public class ShareUpdateBottomSheet extends BottomSheetDialogFragment implements View.OnClickListener {

    /**
     * The host activity, cast in onCreate. It receives the selected roles and the reporter flag
     * when the user sends.
     */
    private ResultCallback2 shareHost;
    private String orgId;
    /**
     * The header flag value that marks a role level as enabled for this emergency.
     */
    private String enabledValue = "1";
    private GetEmergencyHeaderResponse header;
    private TextView ul1Label;
    private TextView ul2Label;
    private TextView ul3Label;
    private TextView ul4Label;
    private TextView ul5Label;
    private CheckBox notifyUl2;
    private CheckBox notifyUl3;
    private CheckBox notifyUl4;
    private CheckBox notifyUl5;
    private CheckBox notifyReportedBy;
    private String reportedByRole;
    private String reportedId;
    private RoundedImageView reportedByImage;
    private TextView reportedByName;
    private TextView reportedByRoleLabel;
    private TextView sendButton;
    private ImageView backButton;
    private EmergencyStreamEntry streamEntry;
    private String emergencyId;
    private String userRole;
    private RelativeLayout rowUl1;
    private RelativeLayout rowUl2;
    private RelativeLayout rowUl3;
    private RelativeLayout rowUl4;
    private RelativeLayout rowUl5;
    private RelativeLayout rowReportedBy;
    /**
     * The roles and reporter flag the stream entry was already shared with. populateViews fills
     * them and the send check compares against them; for a new post they stay "" and "0".
     */
    private String sharedRoles = "";
    private String sharedReportedBy = "0";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            orgId = getArguments().getString("org_id");
            reportedId = getArguments().getString("key_reported_id");
            // The value stored under AppConstants.KEY_REPORTED_BY_NAME is held in emergencyId and
            // later shown as the reporter's name.
            emergencyId = getArguments().getString(AppConstants.KEY_REPORTED_BY_NAME);
            userRole = getArguments().getString("user_role");
            reportedByRole = getArguments().getString("reported_by_role");
            header = (GetEmergencyHeaderResponse) getArguments().getSerializable("header");
            streamEntry = (EmergencyStreamEntry) getArguments().getSerializable("stream_entry");
        }
        // The hosting activity must implement ResultCallback2, or this cast throws
        // ClassCastException.
        shareHost = (ResultCallback2) getActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragement_share_update, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views must be bound before populateViews reads, fills and hides them.
        bindViews(view);
        populateViews();
    }

    private void populateViews() {
        // Without the header there is nothing to base row visibility on, so the sheet removes
        // itself.
        if (header == null) {
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
            return;
        }

        // The reporter row is hidden when the reporter's role is UL1 or when the stream entry was
        // submitted by the reporter. The negated UL1 test in the middle does not change the
        // outcome.
        if (reportedByRole.equals("UL1") || !reportedByRole.equals("UL1") && streamEntry != null && streamEntry.getSubmittedByUserID().equals(reportedId)) {
            rowReportedBy.setVisibility(View.GONE);
        } else {
            reportedByName.setText(emergencyId);
            // The user_role argument is shown as the reporter's role label.
            reportedByRoleLabel.setText(userRole + " - " + "Reported this emergency");
            Glide.with(this).asBitmap().load("https://app.responder-hub.example/_handlers/ShowUserImage.ashx?id=" + reportedId).into(reportedByImage);
        }

        // Each level row from UL2 to UL5 stays visible only if its header flag equals "1". UL1's
        // row is shown further down, and only for a new post.
        if (!header.UL2.equals(enabledValue)) {
            rowUl2.setVisibility(View.GONE);
        }
        if (!header.UL3.equals(enabledValue)) {
            rowUl3.setVisibility(View.GONE);
        }
        if (!header.UL4.equals(enabledValue)) {
            rowUl4.setVisibility(View.GONE);
        }
        if (!header.UL5.equals(enabledValue)) {
            rowUl5.setVisibility(View.GONE);
        }

        // Role labels come from the company whose ID equals orgId. The loop stops after that
        // company, and labels for roles it lacks keep their current text.
        List<Company> companies = SessionManager.getInstance().getCompanies();
        for (Company company : companies) {
            if (!company.companyId.equals(orgId)) {
                continue;
            } else {
                List<Company.CompanyRole> companyRoles = company.companyRoles;

                for (Company.CompanyRole role : companyRoles) {
                    if (role.roleId.equals("UL1")) {
                        ul1Label.setText(role.roleLabel);
                    } else if (role.roleId.equals("UL2")) {
                        ul2Label.setText(role.roleLabel);
                    } else if (role.roleId.equals("UL3")) {
                        ul3Label.setText(role.roleLabel);
                    } else if (role.roleId.equals("UL4")) {
                        ul4Label.setText(role.roleLabel);
                    }
                }
                break;
            }

        }

        // The UL5 label is fixed text rather than taken from the company roles.
        ul5Label.setText("Public");
        if (streamEntry != null) {

            // For an existing entry, if no level from UL2 to UL5 is released and the reporter row
            // is hidden, there is no one to share with, so the sheet closes with a toast.
            if (header.UL2.equals("0") && header.UL3.equals("0") && header.UL4.equals("0") && header.UL5.equals("0") && rowReportedBy.getVisibility() == View.GONE) {
                getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
                UiHelper.showBottomToast(getActivity(), "Please release this emergency to other roles to share.", true);
                return;
            }

            // Each role the entry is already shared with is checked, disabled and appended in the
            // same order and comma format that getSelectedRoles uses. For example, UL2 and UL4
            // give "UL2,UL4", so the two strings can be compared when the user sends.
            StringBuilder sb = new StringBuilder();
            if (streamEntry.getUL2().equals("1")) {
                notifyUl2.setChecked(true);
                notifyUl2.setEnabled(false);
                if (!sb.toString().isEmpty())
                    sb.append(",");
                sb.append("UL2");
            }
            if (streamEntry.getUL3().equals("1")) {
                notifyUl3.setChecked(true);
                notifyUl3.setEnabled(false);
                if (!sb.toString().isEmpty())
                    sb.append(",");
                sb.append("UL3");
            }
            if (streamEntry.getUL4().equals("1")) {
                notifyUl4.setChecked(true);
                notifyUl4.setEnabled(false);
                if (!sb.toString().isEmpty())
                    sb.append(",");
                sb.append("UL4");
            }
            if (streamEntry.getUL5().equals("1")) {
                notifyUl5.setChecked(true);
                notifyUl5.setEnabled(false);
                if (!sb.toString().isEmpty())
                    sb.append(",");
                sb.append("UL5");
            }
            sharedRoles = sb.toString();

            // The reporter counts as already shared only when the entry's RB flag is "1" and the
            // reporter row is showing.
            if (streamEntry.getRB().equals("1") && rowReportedBy.getVisibility() == View.VISIBLE) {
                notifyReportedBy.setChecked(true);
                notifyReportedBy.setEnabled(false);
                sharedReportedBy = "1";
            }

        } else {
            // A new post always goes to UL1: its row is shown here, and getSelectedRoles puts UL1
            // first.
            rowUl1.setVisibility(View.VISIBLE);
        }
    }

    private void bindViews(View v) {

        ul1Label = (TextView) v.findViewById(R.id.tv_ul1);
        ul2Label = (TextView) v.findViewById(R.id.tv_ul2);
        ul3Label = (TextView) v.findViewById(R.id.tv_ul3);
        ul4Label = (TextView) v.findViewById(R.id.tv_ul4);
        ul5Label = (TextView) v.findViewById(R.id.tv_ul5);

        reportedByName = (TextView) v.findViewById(R.id.tv_reported_by);
        reportedByRoleLabel = (TextView) v.findViewById(R.id.tv_role_reported_by);

        sendButton = (TextView) v.findViewById(R.id.tv_send_update_button);

        notifyUl2 = (CheckBox) v.findViewById(R.id.cb_notify_ul2);
        notifyUl3 = (CheckBox) v.findViewById(R.id.cb_notify_ul3);
        notifyUl4 = (CheckBox) v.findViewById(R.id.cb_notify_ul4);
        notifyUl5 = (CheckBox) v.findViewById(R.id.cb_notify_ul5);
        notifyReportedBy = (CheckBox) v.findViewById(R.id.cb_notify_reported_by);

        reportedByImage = (RoundedImageView) v.findViewById(R.id.iv_reported_by);
        backButton = (ImageView) v.findViewById(R.id.iv_send_update_back);

        rowUl1 = v.findViewById(R.id.rl_ul1);
        rowUl2 = v.findViewById(R.id.rl_ul2);
        rowUl3 = v.findViewById(R.id.rl_ul3);
        rowUl4 = v.findViewById(R.id.rl_ul4);
        rowUl5 = v.findViewById(R.id.rl_ul5);
        rowReportedBy = v.findViewById(R.id.rl_reported_by);

        // Both buttons go to onClick, which switches on the view ID.
        backButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_send_update_back:
                getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
                break;

            case R.id.tv_send_update_button:
                // Rejects a send with no role and no reporter. When streamEntry is null the role
                // string always starts with UL1, so this check can only fire for an existing
                // entry.
                if (getSelectedRoles().isEmpty() && getReportedByFlag().equals("0")) {
                    UiHelper.showBottomToast(getActivity(), "Please select the roles you want to share with.", true);
                    return;
                }
                // Rejects a send that adds no one. For an entry shared with "UL2", checking UL4
                // gives "UL2,UL4", which differs and goes through; leaving the boxes unchanged
                // matches and shows a toast.
                if (getSelectedRoles().equals(sharedRoles) && sharedReportedBy.equals(getReportedByFlag())) {
                    UiHelper.showBottomToast(getActivity(), "The post is already shared with the selected roles.", true);
                    return;
                }
                // Passes the comma-separated roles and the "1" or "0" reporter flag to the host,
                // then removes the sheet.
                shareHost.onResult(getSelectedRoles(), getReportedByFlag());
                getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
                break;


        }
    }

    /**
     * Returns "1" when the reporter box is checked and "0" otherwise, the same encoding as
     * sharedReportedBy.
     */
    private String getReportedByFlag() {
        if (notifyReportedBy.isChecked()) {
            return "1";
        } else {
            return "0";
        }
    }

    /**
     * Builds the roles to share as a comma-separated string in UL1-to-UL5 order, with commas only
     * between entries. UL1 is added only when there is no stream entry; for example, no entry with
     * UL3 checked gives "UL1,UL3".
     */
    private String getSelectedRoles() {
        StringBuilder sb = new StringBuilder();
        if (streamEntry == null) {
            sb.append("UL1");
        }
        if (notifyUl2.isChecked()) {
            if (!sb.toString().isEmpty())
                sb.append(",");
            sb.append("UL2");
        }
        if (notifyUl3.isChecked()) {
            if (!sb.toString().isEmpty())
                sb.append(",");
            sb.append("UL3");
        }
        if (notifyUl4.isChecked()) {
            if (!sb.toString().isEmpty())
                sb.append(",");
            sb.append("UL4");
        }
        if (notifyUl5.isChecked()) {
            if (!sb.toString().isEmpty())
                sb.append(",");
            sb.append("UL5");
        }
        return sb.toString();
    }
}
