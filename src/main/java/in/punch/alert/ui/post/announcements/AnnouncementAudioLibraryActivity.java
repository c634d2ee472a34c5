package in.punch.alert.ui.post.announcements;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.punch.alert.R;
import in.punch.alert.api.v3.models.response.AnnouncementAudioModel;
import in.punch.alert.ui.BaseActivity;

/**
 * Lists an organisation's stored announcement audio. Picking an entry or recording a new one
 * finishes this screen with RESULT_OK and the audio extras in the result Intent.
 */
public class AnnouncementAudioLibraryActivity extends BaseActivity implements View.OnClickListener, AudioSelectListener {

    /**
     * Sent with the request and matched in onRequestResult to route the reply to the list.
     */
    private static final String AUDIO_GET = "ANNOUNCEMENT_GET_AUDIO";

    public static Intent newIntent(Context context, String orgId) {
        Intent intent = new Intent(context, AnnouncementAudioLibraryActivity.class);
        intent.putExtra("org_id", orgId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_library);

        readOrgIdExtra();
        setupToolbar();
        bindRecordButton();
        loadAudioLibrary();
    }

    private void readOrgIdExtra() {
        // Null when the caller gave no org id; it is passed on to the request unchanged.
        orgId = getIntent().getStringExtra("org_id");
    }

    private void loadAudioLibrary() {
        // The list arrives later through onRequestResult under the AUDIO_GET tag.
        AnnouncementRepository.getInstance().loadAnnouncementAudio(orgId, AUDIO_GET);
    }

    private void bindRecordButton() {
        findViewById(R.id.ll_record_audio).setOnClickListener(this);
    }

    private void setupToolbar() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_white));
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.audio_message_library);
            actionBar.setHomeAsUpIndicator(ContextCompat.getDrawable(this, R.drawable.ic_back_arrow_orange));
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
    public void onRequestResult(Object result, String screenTag) {
        // A switch on a String throws NullPointerException if screenTag is null.
        switch (screenTag){
            case AUDIO_GET:
                showAudioList((AnnouncementAudioModel[]) result);
                break;
        }
    }

    private void showAudioList(AnnouncementAudioModel[] list) {
        // A new adapter is built for each result; this activity receives the selection.
        AudioLibraryAdapter adapter = new AudioLibraryAdapter(list, this);
        RecyclerView rvAudio = (RecyclerView) findViewById(R.id.rv_audio_library);
        rvAudio.setLayoutManager(new LinearLayoutManager(this));
        rvAudio.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_record_audio:
                // Request code 2 is matched in onActivityResult below.
                startActivityForResult(AddAnnouncementAudioActivity.newIntent(this), 2);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A new recording's Intent is forwarded unchanged to this screen's caller. A cancel or
        // missing data keeps the library open.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            if (data != null) {
                setResult(RESULT_OK, data);
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAudioSelected(AnnouncementAudioModel audio) {

        // These keys must match what AnnouncementOptionsActivity reads for its request code 4.
        Intent intent = new Intent();
        intent.putExtra("audio", audio.getMediaURL());
        intent.putExtra("key_audio_file_name", audio.getFileName());
        intent.putExtra("key_audio_existing", audio.getID());

        setResult(RESULT_OK, intent);
        finish();
    }
}
