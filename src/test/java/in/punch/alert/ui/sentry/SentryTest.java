/*
 * Drives the sentry screen for org 101 through its questions, a photo and the day's pass.
 * openSentry builds the activity with the organisation's name and id as extras. answerAndTakePhoto
 * clicks an answer and then next for each question, moves on to the photo step, writes a small PNG
 * and returns it as the camera result. The tests check the pass after two no answers, a pass shown
 * at once when answers were already posted, and the failure toast after a yes to the first
 * question.
 */
package in.punch.alert.ui.sentry;

import static in.punch.alert.TestSession.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvotro.renvotroCamera.internal.RenvotroCamera;
import com.renvotro.renvotroCamera.internal.ui.model.Media;

import in.punch.alert.CoreTestApplication;
import in.punch.alert.R;
import in.punch.alert.TestSession;
import in.punch.alert.ui.SignedInSession;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The sentry screening of Riverside High School: questions, a photo, then the day's pass.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApplication.class)
public class SentryTest {

    @Rule
    public SignedInSession session = new SignedInSession("test@punch.example", "Test1234!");

    private final Application app = RuntimeEnvironment.getApplication();

    /** The screen as the home screen opens it for the selected organisation. */
    private SentryActivity openSentry() {
        // The extras name the organisation the screening is for.
        Intent intent = new Intent(app, SentryActivity.class)
                .putExtra("org_name", "Riverside High School")
                .putExtra("org_id", "101");
        return Robolectric.buildActivity(SentryActivity.class, intent).setup().get();
    }

    private static String text(Activity screen, int id) {
        TextView view = screen.findViewById(id);
        // Returns null when the view is absent, so waits can poll for a step before it exists.
        return view == null ? null : view.getText().toString();
    }

    /** Answers each question in turn, then takes the photo the screen asks for. */
    private void answerAndTakePhoto(SentryActivity sentry, int... answerIds) throws Exception {
        // The questions list appears only after loading, so it is awaited before any lookup.
        idleUntil(() -> sentry.findViewById(R.id.rv_questions) != null);
        RecyclerView questions = sentry.findViewById(R.id.rv_questions);
        for (int i = 0; i < answerIds.length; i++) {
            final int position = i;
            // Each row is awaited by its position before its answer is clicked.
            idleUntil(() -> questions.findViewHolderForAdapterPosition(position) != null);
            View question = questions.findViewHolderForAdapterPosition(position).itemView;
            if (i == 0) {
                // Only the first question's text is checked.
                assertEquals("Do you have a fever today?", ((TextView) question.findViewById(R.id.tv_question)).getText().toString());
            }
            question.findViewById(answerIds[i]).performClick();
            sentry.findViewById(R.id.btn_next).performClick();
        }
        idleUntil(() -> sentry.findViewById(R.id.bt_next) != null);
        // bt_next, a different id from btn_next, leaves the questions for the photo step, whose
        // camera request is read below.
        sentry.findViewById(R.id.bt_next).performClick();

        File photo = new File(app.getCacheDir(), "face.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 2 by 2 all-blue bitmap saved as PNG gives the screen a real image file to upload.
            Bitmap.createBitmap(new int[]{Color.BLUE, Color.BLUE, Color.BLUE, Color.BLUE}, 2, 2, Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent camera = shadowOf(sentry).getNextStartedActivityForResult().intent;
        // The camera result is a Media holding the file path under RenvotroCamera.MEDIA, answering
        // the request the screen made.
        shadowOf(sentry).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra(RenvotroCamera.MEDIA, new Media(photo.getPath())));
    }

    @Test
    public void answersAndAPhotoEarnTheDaysPass() throws Exception {
        SentryActivity sentry = openSentry();
        answerAndTakePhoto(sentry, R.id.rb_no, R.id.rb_no);
        // "Picture uploaded" in the description marks the upload as done before the next step is
        // taken.
        idleUntil(() -> "Picture uploaded".equals(text(sentry, R.id.tv_description)));

        sentry.findViewById(R.id.bt_next).performClick();
        // The pass counts as shown once the user name view exists.
        idleUntil(() -> text(sentry, R.id.tv_user_name) != null);
        assertEquals("Test User", text(sentry, R.id.tv_user_name));
        assertEquals("Riverside High School", text(sentry, R.id.tv_org_name));
    }

    @Test
    public void aValidPassIsShownWithoutQuestions() throws Exception {
        // Answers for both questions are posted ahead of time, so opening the screen goes straight
        // to the pass.
        TestSession.call("POST", "sentry/answers?org=101&user=" + session.userId,
                "{\"oAnswers\":[{\"QuestionID\":\"701\",\"Answer\":\"0\"},{\"QuestionID\":\"702\",\"Answer\":\"0\"}]}");

        SentryActivity sentry = openSentry();
        idleUntil(() -> text(sentry, R.id.tv_org_name) != null);
        assertEquals("Riverside High School", text(sentry, R.id.tv_org_name));
    }

    @Test
    public void aFeverFailsTheScreening() throws Exception {
        SentryActivity sentry = openSentry();
        // A yes to the first question, the fever question, fails the screening.
        answerAndTakePhoto(sentry, R.id.rb_yes, R.id.rb_no);
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Your sentry verification has failed. Please contact your administrator.", ShadowToast.getTextOfLatestToast());
    }
}
