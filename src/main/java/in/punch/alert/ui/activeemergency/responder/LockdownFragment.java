/*
 * Shows a lockdown confirmation screen whose wording depends on a lockdown flag passed in the
 * fragment arguments. onCreate reads the emergency id, org id and flag. onViewCreated then binds
 * the views and sets the labels, so the flag is already known when the text is chosen. Cancel and
 * close both go back. The lockdown button ends the host activity with result code 1005.
 */
package in.punch.alert.ui.activeemergency.responder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import in.punch.alert.R;
import in.punch.alert.ui.BaseFragment;

public class LockdownFragment extends BaseFragment implements View.OnClickListener {

    private String emergencyId;
    private String orgId;
    private TextView statusText;
    private Button lockdownButton;
    /**
     * True means lockdown is already active. It stays false when the argument is absent or there
     * are no arguments, which selects the "go into lockdown" wording.
     */
    private boolean lockdown;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null) {
            emergencyId = getArguments().getString("emergency_id");
            orgId = getArguments().getString("org_id");
            lockdown = getArguments().getBoolean("lockdown", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragement_lockdown, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews(view);
        updateLabels();
    }

    private void updateLabels() {
       // Picks the start or end wording from the flag. bindViews must have run first, because both
       // views are used here.
       if(!lockdown) {
           statusText.setText(getString(R.string.go_into_lockdown));
           lockdownButton.setText("Lockdown");
       } else {
           statusText.setText(getString(R.string.end_lockdown));
           lockdownButton.setText("End Lockdown");
       }
    }

    private void bindViews(View view) {
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        statusText = (TextView) view.findViewById(R.id.tv_notify_question);
        lockdownButton = (Button) view.findViewById(R.id.bt_lockdown);
        view.findViewById(R.id.bt_cancel).setOnClickListener(this);
        lockdownButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.bt_cancel:
            case R.id.iv_close:
                getActivity().onBackPressed();
                break;
            case R.id.bt_lockdown:
                finishWithLockdown();
                break;
        }
    }

    @Override
    public void onResult(Object responseObject, String apiName) {
        switch(apiName) {
            case "LOCKDOWN":
                break;
        }
    }

    private void finishWithLockdown() {
        // The result code is this fragment's only output. No request is sent from here before
        // finishing.
        getActivity().setResult(1005);
        getActivity().finish();
    }
}
