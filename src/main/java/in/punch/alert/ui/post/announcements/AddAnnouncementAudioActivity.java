package in.punch.alert.ui.post.announcements;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import in.punch.alert.R;
import in.punch.alert.ui.BaseActivity;
import in.punch.alert.ui.activeemergency.AudioRecordHelper;
import in.punch.alert.ui.activeemergency.FileSelectionListener;

import java.io.File;

/**
 * Two-step screen: record audio, then name it in AnnouncementAudioFragment. audioRecorded tells
 * which step is showing and decides what back does.
 */
public class AddAnnouncementAudioActivity extends BaseActivity implements FileSelectionListener {

    private ActionBar actionBar;
    private AudioRecordHelper audioRecordHelper;
    private View recordContainer;
    private boolean audioRecorded = false;

    public static Intent newIntent(Context context) {
        return new Intent(context, AddAnnouncementAudioActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_audio);
        setupToolbar();
        setupRecorder();
    }

    private void setupRecorder() {
        recordContainer = findViewById(R.id.record_audio);
        audioRecordHelper = new AudioRecordHelper(recordContainer, this, this);
    }

    private void setupToolbar() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_white));
        actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.record_new_audio_title);
            actionBar.setHomeAsUpIndicator(ContextCompat.getDrawable(this, R.drawable.ic_close_black_24dp ));
        }
    }

    @Override
    public void onRequestResult(Object result, String screenTag) {

    }

    /**
     * Called when a recording is finished. It hides the recorder, switches the toolbar to the
     * naming step and adds the fragment with a back-stack entry, so back can return to recording.
     */
    @Override
    public void onFileSelected(File file) {

        if (actionBar != null) {
            actionBar.setTitle(R.string.name_audio_title);
        }

        recordContainer.setVisibility(View.GONE);
        audioRecorded = true;
        actionBar.setHomeAsUpIndicator(ContextCompat.getDrawable(this, R.drawable.ic_back_arrow_orange));

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.rl_audio_container, AnnouncementAudioFragment.newInstance(file.getPath()))
                .addToBackStack(null)
                .commit();
    }

    /**
     * During the naming step, back undoes onFileSelected: it shows and resets the recorder and
     * restores the recording title. Only on the recording step does the activity close.
     */
    @Override
    public void onBackPressed() {
        if (audioRecorded) {
            recordContainer.setVisibility(View.VISIBLE);

            if (actionBar != null) {
                actionBar.setTitle(R.string.record_new_audio_title);
            }

            (actionBar).setHomeAsUpIndicator(ContextCompat.getDrawable(this, R.drawable.ic_close_black_24dp));

            audioRecordHelper.releaseMedia();
            audioRecordHelper.resetUi();
            getSupportFragmentManager().popBackStack();
            audioRecorded = false;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Release the recorder's media resources when the activity ends.
        audioRecordHelper.releaseMedia();
    }
}
