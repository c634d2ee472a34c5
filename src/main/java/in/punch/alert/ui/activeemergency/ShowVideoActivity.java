/*
 * Plays one video full screen through an ExoPlayer helper. The URL comes from the intent, and the
 * helper is built once in onCreate with looping, visible controls, a progress bar and live-stream
 * support. Start, resume, pause, stop, destroy and saved state are then forwarded to it. When no
 * usable URL arrives, the helper is never built and each forward is skipped by the null check on
 * player.
 */
package in.punch.alert.ui.activeemergency;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

import in.punch.alert.R;
import in.punch.alert.util.AppConstants;

public class ShowVideoActivity extends ActiveEmergencyBaseActivity implements net.alexandroid.utils.exoplayerhelper.ExoThumbListener, net.alexandroid.utils.exoplayerhelper.ExoPlayerListener {


    private String videoUrl;
    private String fallbackUrl;
    private net.alexandroid.utils.exoplayerhelper.ExoPlayerHelper player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_video);
        // Extras must be read before setupPlayer, which picks the URL from them.
        readIntentExtras();
        setupToolbar();
        setupPlayer();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        
    }

    /**
     * VIDEO_KEY holds the main URL and VIDEO_STREAM_KEY the fallback; either may be absent and
     * read as null.
     */
    private void readIntentExtras() {
        videoUrl = getIntent().getStringExtra(AppConstants.VIDEO_KEY);
        fallbackUrl = getIntent().getStringExtra(AppConstants.VIDEO_STREAM_KEY);
    }

    private void setupToolbar() {
        // The title and home-as-up are set only when an action bar exists after
        // setSupportActionBar.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_generic);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Video");
        }
    }

    private void setupPlayer() {
        // A non-null videoUrl wins even if it is empty, while the fallback is taken only when
        // non-empty. For example, a null videoUrl and an empty fallbackUrl leave url null, so no
        // player is built.
        String url = null;
        if (videoUrl != null) {
            url = videoUrl;
        } else if (fallbackUrl != null && !fallbackUrl.isEmpty()) {
            url = fallbackUrl;
        }
        if (url != null) {
            // The layout must hold an exoPlayerView of this type, since the helper is built around
            // it.
            SimpleExoPlayerView exoPlayerView = (SimpleExoPlayerView) findViewById(R.id.exoPlayerView);
            player = new net.alexandroid.utils.exoplayerhelper.ExoPlayerHelper.Builder(this, exoPlayerView)
                    .addMuteButton( false, false)
                    .setUiControllersVisibility(true)
                    .setRepeatModeOn(true)
                    .setVideoUrls(new String[]{url})
                    .setExoPlayerEventsListener((net.alexandroid.utils.exoplayerhelper.ExoPlayerListener) this)
                    .setThumbImageViewEnabled((net.alexandroid.utils.exoplayerhelper.ExoThumbListener) this)
                    .addProgressBarWithColor(getResources().getColor(R.color.colorAccent))
                    .enableLiveStreamSupport()
                    .setFullScreenBtnVisible()
                    .createAndPrepare();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Helper state is added to the bundle before super saves the rest.
        if (player != null) {
            player.onSaveInstanceState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (player != null) {
            player.onActivityStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player != null) {
            player.onActivityResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            player.onActivityPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (player != null) {
            player.onActivityStop();
        }
    }

    @Override
    protected void onDestroy() {
        // The helper is told of destruction after super.onDestroy, in the same order as the other
        // forwards.
        super.onDestroy();
        if (player != null) {
            player.onActivityDestroy();
        }
    }

    /**
     * Results from the shared requester are ignored here.
     */
    @Override
    public void onApiResult(Object result, String tag) {

    }

    /**
     * The helper's callbacks from here down take no action in this screen.
     */
    @Override
    public void releaseExoPlayerCalled() {

    }

    @Override
    public void onVideoTapped() {

    }

    @Override
    public boolean onPlayBtnTap() {
        return false;
    }

    @Override
    public boolean onPauseBtnTap() {
        return false;
    }

    @Override
    public void onFullScreenBtnTap() {

    }

    @Override
    public void onPlayerPlaying(int i) {

    }

    @Override
    public void onTracksChanged(int i, int j, boolean b) {

    }

    @Override
    public void createExoPlayerCalled(boolean b) {

    }

    @Override
    public void onMuteStateChanged(boolean b) {

    }

    @Override
    public void onPlayerError(String suuid) {

    }

    @Override
    public void onThumbImageViewReady(ImageView videoSnapshot) {

    }

    @Override
    public void onLoadingStatusChanged(boolean isIdle, long bytesRead, int totalBandwidth) {

    }

    @Override
    public void onPlayerPaused(int i) {

    }

    @Override
    public void onPlayerBuffering(int i) {

    }

    @Override
    public void onPlayerStateEnded(int i) {

    }

    @Override
    public void onPlayerStateIdle(int i) {

    }

    @Override
    public void onVideoResumeDataLoaded(int i, long l, boolean b) {

    }

}
