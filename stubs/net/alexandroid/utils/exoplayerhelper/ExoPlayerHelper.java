// Stand-in for ExoPlayerHelper: plays its URLs one after another in the VideoView of a SimpleExoPlayerView, with
// Android's MediaController as the controls, and reports the player's states and taps to its listeners.
package net.alexandroid.utils.exoplayerhelper;

import android.content.Context;
import android.content.res.ColorStateList;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

/**
 * Plays the builder's URLs one after another through an Android VideoView that must already be a
 * child of the given SimpleExoPlayerView (construction throws IllegalArgumentException if none is
 * found), whereas the library builds and drives an ExoPlayer. The thumbnail, progress bar, mute
 * and full-screen buttons are plain views this stub adds on top of the player view, and the
 * listener hears of states through VideoView's prepared, info, completion and error callbacks.
 */
public class ExoPlayerHelper {

    private static final String KEY_WINDOW = "exo_player_window";
    private static final String KEY_POSITION = "exo_player_position";
    private static final String KEY_PLAY_WHEN_READY = "exo_player_play_when_ready";

    private final SimpleExoPlayerView playerView;
    private final VideoView videoView;
    private final String[] videoUrls;
    private final boolean repeatModeOn;
    private final boolean liveStream;
    private final ExoPlayerListener listener;
    private final ProgressBar progressBar;
    private final ImageView thumbView;
    private final MediaController controller;
    private MediaPlayer mediaPlayer;
    private boolean muted;
    private boolean playWhenReady = true;
    private boolean released;
    private int window;
    private int position;

    private ExoPlayerHelper(Builder builder) {
        Context context = builder.context;
        playerView = builder.playerView;
        videoView = findVideoView(playerView);
        videoUrls = builder.videoUrls != null ? builder.videoUrls : new String[0];
        repeatModeOn = builder.repeatModeOn;
        liveStream = builder.liveStream;
        listener = builder.playerListener;
        muted = builder.muted;

        if (builder.thumbListener != null) {
            thumbView = new ImageView(context);
            thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            playerView.addView(thumbView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            builder.thumbListener.onThumbImageViewReady(thumbView);
        } else {
            thumbView = null;
        }
        if (builder.progressBarColor != null) {
            progressBar = new ProgressBar(context);
            progressBar.setIndeterminateTintList(ColorStateList.valueOf(builder.progressBarColor));
            progressBar.setVisibility(View.GONE);
            playerView.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        } else {
            progressBar = null;
        }
        if (builder.uiControllersVisible) {
            controller = new MediaController(context);
            // The controls are Android's MediaController anchored to the player view, not the
            // player view's own ExoPlayer controller. Its play and pause taps go through Controls,
            // so a listener returning true keeps the helper from acting.
            controller.setMediaPlayer(new Controls());
            controller.setAnchorView(playerView);
        } else {
            controller = null;
        }
        if (builder.muteButtonVisible) {
            final ImageButton muteButton = new ImageButton(context);
            showMuteState(muteButton);
            muteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setMuted(!muted);
                    showMuteState(muteButton);
                }
            });
            playerView.addView(muteButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        if (builder.fullScreenButtonVisible) {
            ImageButton fullScreenButton = new ImageButton(context);
            fullScreenButton.setImageResource(android.R.drawable.ic_menu_crop);
            fullScreenButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onFullScreenBtnTap();
                }
            });
            playerView.addView(fullScreenButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        }
        playerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onVideoTapped();
                if (controller != null) controller.show();
            }
        });
        listenToVideoView();
    }

    private static VideoView findVideoView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof VideoView) {
                return (VideoView) group.getChildAt(i);
            }
        }
        throw new IllegalArgumentException("the player view holds no VideoView");
    }

    private void listenToVideoView() {
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer = mp;
                mp.setLooping(repeatModeOn && videoUrls.length == 1);
                applyVolume();
                showProgress(false);
                // Loading end is reported with the video's duration as the buffered position and a
                // fixed 100 percent, not an amount measured from a player as ExoPlayer would give.
                if (listener != null) listener.onLoadingStatusChanged(false, videoView.getDuration(), 100);
                if (!liveStream && position > 0) {
                    videoView.seekTo(position);
                }
                if (playWhenReady) {
                    play();
                } else if (listener != null) {
                    listener.onPlayerPaused(window);
                }
            }
        });
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    showProgress(true);
                    if (listener != null) {
                        listener.onLoadingStatusChanged(true, videoView.getCurrentPosition(), videoView.getBufferPercentage());
                        listener.onPlayerBuffering(window);
                    }
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    showProgress(false);
                    if (listener != null) {
                        listener.onLoadingStatusChanged(false, videoView.getCurrentPosition(), videoView.getBufferPercentage());
                        if (videoView.isPlaying()) listener.onPlayerPlaying(window);
                    }
                }
                return false;
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                int next = window + 1;
                if (next >= videoUrls.length && repeatModeOn) {
                    next = 0;
                }
                if (next < videoUrls.length) {
                    if (listener != null) listener.onTracksChanged(window, next, false);
                    window = next;
                    position = 0;
                    open();
                } else if (listener != null) {
                    listener.onPlayerStateEnded(window);
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                showProgress(false);
                if (listener != null) listener.onPlayerError("media player error " + what + " (" + extra + ")");
                return true;
            }
        });
    }

    private void open() {
        if (released || window >= videoUrls.length) {
            return;
        }
        mediaPlayer = null;
        showProgress(true);
        if (listener != null) listener.onPlayerBuffering(window);
        videoView.setVideoURI(Uri.parse(videoUrls[window]));
    }

    private void play() {
        videoView.start();
        if (thumbView != null) thumbView.setVisibility(View.GONE);
        if (listener != null) listener.onPlayerPlaying(window);
    }

    private void pause() {
        videoView.pause();
        if (listener != null) listener.onPlayerPaused(window);
    }

    private void showProgress(boolean show) {
        if (progressBar != null) progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void setMuted(boolean muted) {
        this.muted = muted;
        applyVolume();
        if (listener != null) listener.onMuteStateChanged(muted);
    }

    private void applyVolume() {
        if (mediaPlayer != null) {
            float volume = muted ? 0f : 1f;
            mediaPlayer.setVolume(volume, volume);
        }
    }

    private void showMuteState(ImageButton button) {
        button.setImageResource(muted ? android.R.drawable.ic_lock_silent_mode : android.R.drawable.ic_lock_silent_mode_off);
    }

    /**
     * No player object is created here: the listener is told, and with isToPrepare the current URL
     * is loaded again into the same VideoView.
     */
    private void createPlayer(boolean isToPrepare) {
        if (listener != null) listener.createExoPlayerCalled(isToPrepare);
        if (isToPrepare) {
            open();
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(KEY_WINDOW, window);
        outState.putInt(KEY_POSITION, released ? position : videoView.getCurrentPosition());
        outState.putBoolean(KEY_PLAY_WHEN_READY, playWhenReady);
    }

    public void onActivityStart() {
        if (released) {
            released = false;
            createPlayer(true);
        }
    }

    public void onActivityResume() {
        if (playWhenReady && mediaPlayer != null && !videoView.isPlaying()) {
            play();
        }
    }

    public void onActivityPause() {
        playWhenReady = mediaPlayer == null || videoView.isPlaying();
        if (videoView.isPlaying()) {
            pause();
        }
        if (controller != null) controller.hide();
    }

    public void onActivityStop() {
        release();
    }

    public void onActivityDestroy() {
        release();
    }

    private void release() {
        if (released) {
            return;
        }
        position = videoView.getCurrentPosition();
        videoView.stopPlayback();
        mediaPlayer = null;
        released = true;
        showProgress(false);
        if (listener != null) {
            listener.onPlayerStateIdle(window);
            listener.releaseExoPlayerCalled();
        }
    }

    /** The controller's play and pause: a listener that answers true has handled the tap itself. */
    private class Controls implements MediaController.MediaPlayerControl {

        @Override
        public void start() {
            if (listener == null || !listener.onPlayBtnTap()) {
                playWhenReady = true;
                play();
            }
        }

        @Override
        public void pause() {
            if (listener == null || !listener.onPauseBtnTap()) {
                playWhenReady = false;
                ExoPlayerHelper.this.pause();
            }
        }

        @Override
        public int getDuration() {
            return videoView.getDuration();
        }

        @Override
        public int getCurrentPosition() {
            return videoView.getCurrentPosition();
        }

        @Override
        public void seekTo(int pos) {
            videoView.seekTo(pos);
        }

        @Override
        public boolean isPlaying() {
            return videoView.isPlaying();
        }

        @Override
        public int getBufferPercentage() {
            return videoView.getBufferPercentage();
        }

        @Override
        public boolean canPause() {
            return true;
        }

        @Override
        public boolean canSeekBackward() {
            return !liveStream;
        }

        @Override
        public boolean canSeekForward() {
            return !liveStream;
        }

        @Override
        public int getAudioSessionId() {
            return videoView.getAudioSessionId();
        }
    }

    public static class Builder {

        private final Context context;
        private final SimpleExoPlayerView playerView;
        private String[] videoUrls;
        private boolean muted;
        private boolean muteButtonVisible;
        private boolean uiControllersVisible = true;
        private boolean repeatModeOn;
        private boolean liveStream;
        private boolean fullScreenButtonVisible;
        private Integer progressBarColor;
        private ExoPlayerListener playerListener;
        private ExoThumbListener thumbListener;

        public Builder(Context context, SimpleExoPlayerView playerView) {
            this.context = context;
            this.playerView = playerView;
        }

        public Builder addMuteButton(boolean isMuted, boolean isMuteButtonVisible) {
            this.muted = isMuted;
            this.muteButtonVisible = isMuteButtonVisible;
            return this;
        }

        public Builder setUiControllersVisibility(boolean visible) {
            this.uiControllersVisible = visible;
            return this;
        }

        public Builder setRepeatModeOn(boolean repeatModeOn) {
            this.repeatModeOn = repeatModeOn;
            return this;
        }

        public Builder setVideoUrls(String... urls) {
            this.videoUrls = urls;
            return this;
        }

        public Builder setExoPlayerEventsListener(ExoPlayerListener listener) {
            this.playerListener = listener;
            return this;
        }

        public Builder setThumbImageViewEnabled(ExoThumbListener listener) {
            this.thumbListener = listener;
            return this;
        }

        public Builder addProgressBarWithColor(int color) {
            this.progressBarColor = color;
            return this;
        }

        /** A live stream has no position to go back to: it starts where the stream is and cannot be seeked. */
        public Builder enableLiveStreamSupport() {
            this.liveStream = true;
            return this;
        }

        public Builder setFullScreenBtnVisible() {
            this.fullScreenButtonVisible = true;
            return this;
        }

        public ExoPlayerHelper createAndPrepare() {
            ExoPlayerHelper helper = new ExoPlayerHelper(this);
            helper.createPlayer(true);
            return helper;
        }
    }
}
