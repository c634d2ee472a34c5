/*
 * Shows a sentry pass. The pass details and org name are read from the fragment arguments in
 * onCreate. Once the view exists, it fills in the user's full name from the session, the org name,
 * the current date, and the pass image. Glide loads the image from getPassUri and shows a sample
 * placeholder until it arrives.
 */
package in.punch.alert.ui.sentry;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import in.punch.alert.R;
import in.punch.alert.api.v3.models.response.SentryPassDetails;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.ui.BaseFragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SentryPassFragment extends BaseFragment {

	private SentryPassDetails passDetails;
	private String orgName;
	private TextView userNameView;
	private TextView expiryDateView;
	private TextView orgNameView;
	private ImageView qrCodeView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		readArguments();
	}

	/**
	 * Without arguments both fields stay null, and populateViews then leaves every view as the
	 * layout defines it.
	 */
	private void readArguments() {
		if (getArguments() == null) {
			return;
		}
		passDetails = (SentryPassDetails) getArguments().getSerializable("sentry_data");
		orgName = getArguments().getString("org_name");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_sentry_pass, container, false);

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The views are bound first because populateViews writes into them.
		bindViews(view);
		populateViews();
	}

	private void populateViews() {
		if (this.passDetails == null) {
			return;
		}
		String user = SessionManager.getInstance().getFullName();
		userNameView.setText(user);

		orgNameView.setText(orgName);

		String format = "dd-MM-yyyy";
		SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.getDefault());
		// The date shown is the device's current date, as a two-digit day and month and a
		// four-digit year joined by hyphens, not a value taken from the pass.
		String date = dateFormat.format(new Date());
		expiryDateView.setText(date);

		// The placeholder is shown until the pass image finishes loading, or stays if loading
		// fails.
		Glide.with(getActivity())
				.load(passDetails.getPassUri())
				.placeholder(R.drawable.qr_code_sample)
				.into(qrCodeView);
	}

	private void bindViews(View view) {
		userNameView = (TextView) view.findViewById(R.id.tv_user_name);
		expiryDateView = (TextView) view.findViewById(R.id.tv_expiry_date);
		orgNameView = (TextView) view.findViewById(R.id.tv_org_name);
		qrCodeView = (ImageView) view.findViewById(R.id.iv_sentry_qr_code);
	}

	/**
	 * This screen sends no requests, so responses are ignored.
	 */
	@Override
	public void onRequestComplete(Object response, String tag) {

	}
}
