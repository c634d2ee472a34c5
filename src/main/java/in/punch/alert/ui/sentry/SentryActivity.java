/*
 * Runs the sentry check for one organisation, showing each step by replacing the fragment in the
 * fg_sentry container. It first requests the user's pass. An expired pass leads to the
 * questionnaire, and any other pass is shown directly. Finished answers from
 * SentryQuestionsFragment are kept while TakePictureFragment opens the camera. The returned photo
 * is sent as base64 together with those answers. A "PASS" reply builds new pass details, which
 * onShowPass then displays. Each API response comes back through onRequestComplete and is routed
 * by its tag string.
 */
package in.punch.alert.ui.sentry;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.renvotro.renvotroCamera.internal.RenvotroCamera;
import com.renvotro.renvotroCamera.internal.ui.model.Media;

import in.punch.alert.R;
import in.punch.alert.api.v3.models.request.SentryAnswers;
import in.punch.alert.api.v3.models.request.SentryAnswersObject;
import in.punch.alert.api.v3.models.request.SentryMedia;
import in.punch.alert.api.v3.models.response.SentryPassDetails;
import in.punch.alert.api.v3.models.response.SentryQuestions;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.ui.BaseActivity;
import in.punch.alert.util.UiHelper;

import java.io.File;

public class SentryActivity extends BaseActivity implements SentryCallback {

	/**
	 * Set only by a "PASS" submit reply; the pass fetched at start goes into a local variable of
	 * the same name, not into this field.
	 */
	private SentryPassDetails passDetails;
	/**
	 * Kept from onAnswersReady until the camera result arrives and uploadMedia sends them.
	 */
	private SentryAnswers[] answers;
	/**
	 * Kept so the submit reply can update the picture screen; stays null until showTakePicture
	 * runs.
	 */
	private TakePictureFragment takePictureFragment;
	private ImageView closeButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sentry);
		readIntentExtras();
		setupCloseButton();
		fetchPass();
	}

	private void readIntentExtras() {
		orgId = getIntent().getStringExtra("org_id");
		orgName = getIntent().getStringExtra("org_name");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void setupCloseButton() {
		closeButton = (ImageView) findViewById(R.id.iv_sentry_close);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	private void fetchPass() {
		String userId = SessionManager.getInstance().getUserId();
		// The tag routes the reply to the matching case in onRequestComplete.
		apiRequester.sentryApi().getSentryPass(userId, orgId, "GET_SENTRY_PASS");
	}

	private void fetchQuestions() {
		apiRequester.sentryApi().getSentryQuestions(orgId, "GET_SENTRY_QUESTIONS");
	}

	private void submitAnswers(SentryAnswers[] answers, SentryMedia media) {
		SentryAnswersObject answersData = new SentryAnswersObject(answers, media);
		String userId = SessionManager.getInstance().getUserId();
		apiRequester.sentryApi().submitSentryAnswers(answersData, userId, orgId, "SENTRY_SUBMIT_QUESTIONS");
	}

	@Override
	public void onRequestComplete(Object response, String tag) {
		switch (tag) {
			case "GET_SENTRY_PASS":
				SentryPassDetails[] passDetails = ((SentryPassDetails[]) response);
				// A null or empty reply, or a null first entry, shows a toast and leaves the
				// screen as it is.
				if (passDetails == null || passDetails.length == 0 || passDetails[0] == null) {
					String message = "Oops, couldn't fetch your sentry pass. Please try again later";
					UiHelper.showBottomToast(SentryActivity.this, message, true);
					break;
				}
				// Only the first pass entry is checked.
				if (passDetails[0].getIsExpired()) {
					fetchQuestions();
				} else {
					showPass(passDetails[0]);
				}
				break;
			case "GET_SENTRY_QUESTIONS":
				SentryQuestions[] questions = (SentryQuestions[]) response;
				if(questions == null || questions.length == 0){
					String message = "Oops, couldn't fetch questionaire. Please try again later";
					UiHelper.showBottomToast(SentryActivity.this, message, true);
					break;
				}
				showQuestions(questions);
				break;
			case "SENTRY_SUBMIT_QUESTIONS":
				String sentryStatus = ((String) response);
				// "FAIL" is checked first, so a reply containing both words counts as a failure; a
				// reply containing neither changes nothing.
				if (sentryStatus.contains("FAIL")) {
					String message = "Your sentry verification has failed. Please contact your administrator.";
					UiHelper.showBottomToast(SentryActivity.this, message, true);
					if (takePictureFragment != null) {
						// Putting the picture screen back into camera mode lets the user take and
						// upload another photo.
						takePictureFragment.resetUpload();
					}
				} else if (sentryStatus.contains("PASS")) {
					if (takePictureFragment != null) {
						takePictureFragment.showUploadSuccess();
					}
					// Removes the "PASS=" prefix, so "PASS=abc" leaves "abc", which becomes the
					// second constructor argument of the new pass details.
					sentryStatus = sentryStatus.replace("PASS=", "");
					this.passDetails = new SentryPassDetails("0", sentryStatus);
				}
		}
	}

	private void showQuestions(SentryQuestions[] questions) {
		Bundle args = new Bundle();
		args.putSerializable("sentry_questions_data", questions);
		SentryQuestionsFragment fragment = new SentryQuestionsFragment();
		fragment.setArguments(args);
		// Every step replaces the same container, so only one step is on screen at a time.
		getSupportFragmentManager().beginTransaction().replace(R.id.fg_sentry, fragment).commit();
	}

	private void showPass(SentryPassDetails sentryPassDetails) {
		Bundle args = new Bundle();
		args.putSerializable("sentry_data", sentryPassDetails);
		args.putString("org_name", orgName);
		SentryPassFragment fragment = new SentryPassFragment();
		fragment.setArguments(args);
		getSupportFragmentManager().beginTransaction().replace(R.id.fg_sentry, fragment).commit();
	}

	private void showTakePicture() {
		takePictureFragment = new TakePictureFragment();
		getSupportFragmentManager().beginTransaction().replace(R.id.fg_sentry, takePictureFragment).commit();
	}

	@Override
	public void onAnswersReady(SentryAnswers[] answers) {
		this.answers = answers;
		showTakePicture();
	}

	public void uploadMedia(SentryMedia sentryMedia) {
		submitAnswers(answers, sentryMedia);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// data is read only when both the camera's result code and RESULT_OK match.
		if (requestCode == RenvotroCamera.RESULT_CODE && resultCode == RESULT_OK) {
			Media media = (Media) data.getSerializableExtra(RenvotroCamera.MEDIA);
			if (media == null)
				return;

			String path = media.getPath();
			// The image is saved as a rotated copy in the cache; if that fails, an error toast is
			// shown and nothing is uploaded.
			File rotated = UiHelper.saveRotatedImageToCache(path, this);
			if (rotated == null) {
				UiHelper.showBottomToast(this, getString(R.string.camera_image_error), true);
				return;
			}
			// The rotated file's bytes are sent as a base64 string inside SentryMedia.
			String base64String = UiHelper.encodeFileToBase64(rotated);

			SentryMedia sentryMedia = new SentryMedia();
			sentryMedia.setMedia(base64String);
			uploadMedia(sentryMedia);
		}
	}

	@Override
	public void onShowPass() {
		// TakePictureFragment calls this only after a "PASS" reply, which is what sets
		// passDetails.
		showPass(passDetails);
	}
}
