package in.punch.alert.ui.activeemergency;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

import in.punch.alert.R;
import in.punch.alert.util.AppConstants;

/**
 * Shows one video in a player view. This activity registers itself as both listener types on the
 * player, and every callback it receives is left empty.
 */
public class ShowVideoActivity extends ActiveEmergencyBaseActivity implements a.a.a.a.d, a.a.a.a.c {


    private String videoUrl;
    private String fallbackUrl;
    private a.a.a.a.b player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_video);
        readIntentExtras();
        setupToolbar();
        setupPlayer();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        
    }

    private void readIntentExtras() {
        // Either extra may be absent. setupPlayer decides which one is used.
        videoUrl = getIntent().getStringExtra(AppConstants.VIDEO_KEY);
        fallbackUrl = getIntent().getStringExtra(AppConstants.VIDEO_STREAM_KEY);
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_generic);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().a(true);
            getSupportActionBar().a("Video");
        }
    }

    /**
     * The video extra wins whenever it is non-null, even if it is empty. The stream extra is used
     * only when it is non-empty. If neither applies, no player is built.
     */
    private void setupPlayer() {
        String url = null;
        if (videoUrl != null) {
            url = videoUrl;
        } else if (fallbackUrl != null && !fallbackUrl.isEmpty()) {
            url = fallbackUrl;
        }
        if (url != null) {
            SimpleExoPlayerView exoPlayerView = (SimpleExoPlayerView) findViewById(R.id.exoPlayerView);
            // The chosen URL is passed as a one-element array, and this activity is registered for
            // both callback interfaces.
            player = new a.a.a.a.b.a_2(this, exoPlayerView)
                    .a( false, false)
                    .a(true)
                    .b(true)
                    .a(new String[]{url})
                    .a((a.a.a.a.c) this)
                    .a((a.a.a.a.d) this)
                    .a(getResources().getColor(R.color.colorAccent))
                    .a()
                    .b()
                    .c();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Lets the player write its state into the bundle before the superclass saves it.
        player.a(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        // Each lifecycle method forwards its stage to the player after the superclass has handled
        // it.
        super.onStart();
        player.e();
    }

    @Override
    protected void onResume() {
        super.onResume();
        player.f();
    }

    @Override
    protected void onPause() {
        super.onPause();
        player.g();
    }

    @Override
    protected void onStop() {
        super.onStop();
        player.h();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        player.i();
    }

    @Override
    public void onApiResult(Object result, String tag) {

    }

    @Override
    public void f() {

    }

    @Override
    public void g() {

    }

    @Override
    public boolean h() {
        return false;
    }

    @Override
    public boolean i() {
        return false;
    }

    @Override
    public void j() {

    }

    @Override
    public void a(int i) {

    }

    @Override
    public void a(int i, int j, boolean b) {

    }

    @Override
    public void a(boolean b) {

    }

    @Override
    public void b(boolean b) {

    }

    @Override
    public void d(String suuid) {

    }

    @Override
    public void a(ImageView videoSnapshot) {

    }

    @Override
    public void a(boolean isIdle, long bytesRead, int totalBandwidth) {

    }

    @Override
    public void b(int i) {

    }

    @Override
    public void c(int i) {

    }

    @Override
    public void d(int i) {

    }

    @Override
    public void e(int i) {

    }

    @Override
    public void a(int i, long l, boolean b) {

    }

}
