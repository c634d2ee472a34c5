/*
 * Final sentry step. Next opens the camera so the activity can upload a photo, and after a passing
 * upload the same button asks the host to show the pass. SentryActivity calls showUploadSuccess or
 * resetUpload when the submit reply arrives, and those calls switch the button between its two
 * actions.
 */
package in.punch.alert.ui.sentry;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.renvotro.renvotroCamera.internal.RenvotroCamera;

import in.punch.alert.R;
import in.punch.alert.ui.BaseFragment;

public class TakePictureFragment extends BaseFragment {

	private SentryCallback host;
	private Button nextButton;
	private TextView descriptionView;
	/**
	 * False means Next opens the camera; true means Next shows the pass.
	 */
	private boolean uploaded = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		host = (SentryCallback) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_sentry_take_picture, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		bindViews(view);
	}

	private void bindViews(View view) {
		descriptionView = (TextView) view.findViewById(R.id.tv_description);
		nextButton = (Button) view.findViewById(R.id.bt_next);
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!uploaded) {
					// The camera is launched with the host activity, so the photo arrives in
					// SentryActivity.onActivityResult rather than here.
					RenvotroCamera
							.with()
							.setShowPicker(false)
							.setMediaAction(101)
							.enableImageCropping(true)
							.launchCamera(getActivity());
				} else {
					host.onShowPass();
				}
			}
		});
	}

	@Override
	public void onRequestComplete(Object response, String tag) {

	}

	public void showUploadSuccess() {
		// Called by SentryActivity on a "PASS" reply, so the next tap on Next shows the pass.
		descriptionView.setText(getString(R.string.sentry_upload_image_success));
		uploaded = true;
	}

	public void resetUpload() {
		// Called after a "FAIL" reply, so Next opens the camera again for another photo.
		uploaded = false;
	}
}
