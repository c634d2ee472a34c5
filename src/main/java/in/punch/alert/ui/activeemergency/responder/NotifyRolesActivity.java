/*
 * Shows an emergency's notifiable user roles as checkboxes and sends the selected ones to the
 * server, optionally also reporting the emergency to official responders. The emergency header
 * either arrives in the launching intent or is fetched. The official-responder list is always
 * fetched. Both responses come back through onApiResult in any order. The official-responder
 * checkbox state is applied by whichever of populateHeader or showOfficialResponders runs second.
 * A successful notify sets result code 2343, and a successful release also closes the screen.
 */
package in.punch.alert.ui.activeemergency.responder;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import in.punch.alert.R;
import in.punch.alert.api.v2.model.emergency.OfficialRespondersModel;
import in.punch.alert.api.v2.model.emergency.ReportToOR;
import in.punch.alert.api.v2.model.emergency.ReportToORModel;
import in.punch.alert.api.v2.model.responder.GetEmergencyHeaderResponse;
import in.punch.alert.api.v2.model.responder.ReleaseToRolesRequest;
import in.punch.alert.api.v2.model.session.Company;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.ui.activeemergency.ActiveEmergencyBaseActivity;
import in.punch.alert.util.UiHelper;

import java.util.List;

public class NotifyRolesActivity extends ActiveEmergencyBaseActivity implements View.OnClickListener {
    private CheckBox ul2CheckBox, ul3CheckBox, ul4CheckBox, ul5CheckBox, officialRespondersCheckBox;
    private TextView ul2Label, ul3Label, ul4Label, ul5Label, officialResponderLabel;
    private RelativeLayout officialResponderLayout, ul5Layout;
    /**
     * Stays null until it is read from the intent or taken from a header response;
     * showOfficialResponders checks it to tell whether the header has arrived yet.
     */
    private GetEmergencyHeaderResponse header;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify_users);
        initToolbar();
        // Must run before loadData, because loadData uses orgId, emergencyId and header.
        readIntentExtras();
        // Views must be bound before loadData, since a header passed in the intent is written to
        // the views straight away.
        bindViews();
        loadData();

    }

    private void initToolbar() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_white));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Notify Users");
        }
    }

    private void readIntentExtras() {
        orgId = getIntent().getStringExtra("org_id");
        emergencyId = getIntent().getStringExtra("emergency_id");
        header = (GetEmergencyHeaderResponse) getIntent().getSerializableExtra("header");
    }

    private void loadData() {
        // The header is fetched only when the intent did not carry one.
        if (header == null)
            EmergencyApiClient.getInstance().requestEmergencyHeader(orgId, emergencyId, SessionManager.getInstance().getUserId(),
                    "EMERGENCY_GET_EMERGENCY_HEADER");
        else
            populateHeader(header);

        // Official responders are requested every time, whether or not the header was passed in.
        EmergencyApiClient.getInstance().requestOfficialResponders(orgId, "EMERGENCY_GET_OFFICIAL_RESPONDERS");
    }

    private void bindViews() {
        ul2Label = (TextView) findViewById(R.id.tv_ul2);
        ul3Label = (TextView) findViewById(R.id.tv_ul3);
        ul4Label = (TextView) findViewById(R.id.tv_ul4);

        ul5Layout = (RelativeLayout) findViewById(R.id.rl_ul5);
        ul5Label = (TextView) findViewById(R.id.tv_ul5);

        officialResponderLayout = (RelativeLayout) findViewById(R.id.rl_official_responder);
        officialResponderLabel = (TextView) findViewById(R.id.tv_official_responder);

        ul2CheckBox = (CheckBox) findViewById(R.id.cb_notifiy_ul2);
        ul3CheckBox = (CheckBox) findViewById(R.id.cb_notifiy_ul3);
        ul4CheckBox = (CheckBox) findViewById(R.id.cb_notifiy_ul4);
        ul5CheckBox = (CheckBox) findViewById(R.id.cb_notifiy_ul5);
        officialRespondersCheckBox = (CheckBox) findViewById(R.id.cb_notifiy_official_responders);

        findViewById(R.id.btn_notify).setOnClickListener(this);
        findViewById(R.id.tv_select_all_roles).setOnClickListener(this);
    }

    @Override
    public void onApiResult(Object object, String apiTag) {
        // Each case matches the tag string given when the request was issued, so the tags here and
        // at the request sites must stay identical.
        switch (apiTag) {
            case "EMERGENCY_GET_OFFICIAL_RESPONDERS":
                showOfficialResponders((OfficialRespondersModel[]) object);
                break;

            case "EMERGENCY_GET_EMERGENCY_HEADER":
                // Only the first element of the header array is used.
                header = ((GetEmergencyHeaderResponse[]) object)[0];
                populateHeader(header);
                break;

            case "EMERGENCY_RELEASE_TO_ROLES":
                UiHelper.showBottomToast(this, (String) object, false);
                setResult(2343);
                finish();
                break;

            case "EMERGENCY_REPORT_TO_OFFICIAL_RESPONDERS":
                UiHelper.showBottomToast(this, (String) object, false);
                setResult(2343);
                // The screen stays open after reporting and re-requests the header, so the
                // official-responder box is refreshed from the server's updated OF1 value.
                EmergencyApiClient.getInstance().requestEmergencyHeader(orgId, emergencyId, SessionManager.getInstance().getUserId(),
                        "EMERGENCY_GET_EMERGENCY_HEADER");
                break;
        }
    }

    private void showOfficialResponders(OfficialRespondersModel[] responders) {
        // Only the first responder entry is checked, and only a value of "1" reveals the row;
        // otherwise the row keeps its layout visibility.
        if (responders[0].getIsMonitored().equalsIgnoreCase("1")) {
            officialResponderLayout.setVisibility(View.VISIBLE);
            officialResponderLabel.setText(R.string.notify_official_responders);
            // A null header means the header response has not come back yet; populateHeader
            // applies OF1 once it does.
            if (header != null)
                setCheckBoxState(officialRespondersCheckBox, header.OF1);
        }
    }


    private void populateHeader(GetEmergencyHeaderResponse header) {

        List<Company> userCompanies = SessionManager.getInstance().getCompanies();

        // Role labels come from the company matching the current organisation
        loop:for (Company company : userCompanies) {
            // Labels come only from the first company whose id equals orgId; if none matches, the
            // labels keep their layout text.
            if (!company.companyId.equals(orgId))
                continue;

            // Roles other than UL2, UL3 and UL4 are ignored here; the UL5 label is set separately
            // from the public-network flag.
            for (Company.CompanyRole role : company.companyRoles) {
                if (role.roleId.equals("UL2")) {
                    ul2Label.setText(role.roleLabel);
                    continue;
                }

                if (role.roleId.equals("UL3")) {
                    ul3Label.setText(role.roleLabel);
                    continue;
                }

                if (role.roleId.equals("UL4")) {
                    ul4Label.setText(role.roleLabel);
                }

            }

            break loop;

        }



        setCheckBoxState(ul2CheckBox, header.UL2);
        setCheckBoxState(ul3CheckBox, header.UL3);
        setCheckBoxState(ul4CheckBox, header.UL4);


        // When the public network is off, the UL5 row is hidden, but its checkbox is still read by
        // releaseToRoles with whatever state it already has.
        if (header.PublicNetworkEnabled.equals("1")) {
            ul5Label.setText("Public");
            setCheckBoxState(ul5CheckBox, header.UL5);
        }
        else
            ul5Layout.setVisibility(View.GONE);

        // The OF1 state is applied only if the responder response has already made this row
        // visible. A header that arrives earlier is applied when the row is shown.
        if (officialResponderLayout.getVisibility() == View.VISIBLE)
            setCheckBoxState(officialRespondersCheckBox, header.OF1);
    }

    // A state of "1" checks the box and locks it
    private void setCheckBoxState(CheckBox checkBox, String apiStringState) {
        // Any value other than "1" unchecks the box but does not re-enable it, so a box locked by
        // an earlier header stays disabled.
        if (apiStringState.equalsIgnoreCase("1")) {
            checkBox.setChecked(true);
            checkBox.setEnabled(false);
            checkBox.setClickable(false);
        }
        else
            checkBox.setChecked(false);
    }

    private void reportToOfficialResponders() {
        ReportToOR reportToOR = new ReportToOR();
        reportToOR.setUserID(SessionManager.getInstance().getUserId());
        reportToOR.setEmergencyID(emergencyId);
        reportToOR.setDeviceID("9999999");
        ReportToORModel reportToORModel = new ReportToORModel();
        reportToORModel.setReportToOR(reportToOR);
        EmergencyApiClient.getInstance().reportToOfficialResponders(orgId, reportToORModel, "EMERGENCY_REPORT_TO_OFFICIAL_RESPONDERS");
    }

    private void releaseToRoles() {
        // Only the UL2 to UL5 states are sent; the official-responder choice goes through a
        // separate request.
        ReleaseToRolesRequest request = new ReleaseToRolesRequest(
                SessionManager.getInstance().getUserId(),
                emergencyId,
                ul2CheckBox.isChecked(),
                ul3CheckBox.isChecked(),
                ul4CheckBox.isChecked(),
                ul5CheckBox.isChecked()
        );

        EmergencyApiClient.getInstance().releaseToRoles(orgId, request, "EMERGENCY_RELEASE_TO_ROLES");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_notify:
                // Release and report are two independent requests. Each shows its own toast when
                // its response arrives.
                releaseToRoles();

                if (officialRespondersCheckBox.isChecked())
                    reportToOfficialResponders();

                break;

            case R.id.tv_select_all_roles:
                // Select-all never touches the official-responder box. It also checks boxes that
                // setCheckBoxState has locked, because setChecked works on disabled boxes.
                setAllRolesChecked(true);
                break;
        }
    }

    private void setAllRolesChecked(boolean checked) {
        ul2CheckBox.setChecked(checked);
        ul3CheckBox.setChecked(checked);
        ul4CheckBox.setChecked(checked);

        // UL5 is included only while its row is visible, that is when the public network is
        // enabled.
        if (ul5Layout.getVisibility() == View.VISIBLE)
            ul5CheckBox.setChecked(checked);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
