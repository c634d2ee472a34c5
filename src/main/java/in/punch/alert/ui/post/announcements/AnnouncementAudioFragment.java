/*
 * Plays one audio file whose path arrives in the fragment arguments, and returns that path to the
 * host activity when the user taps done. onCreate reads the path, and bindViews wires the play and
 * done buttons. The play button switches between startPlayback and stopPlayback based on the
 * playing flag. startPlayback builds a new MediaPlayer and prepares it asynchronously; once
 * prepared, it starts the player and a one-second CountDownTimer that drives the timer text and
 * seek bar. stopPlayback runs from the button, from playback completion and from onDestroy; it
 * cancels the timer, releases the player and clears the flag.
 */
package in.punch.alert.ui.post.announcements;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import in.punch.alert.R;
import in.punch.alert.ui.BaseFragment;
import in.punch.alert.util.UiHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class AnnouncementAudioFragment extends BaseFragment implements View.OnClickListener {

    private TextView timerText;
    private SeekBar seekBar;
    private ImageView playButton ;
    private MediaPlayer mediaPlayer;
    /**
     * Becomes true only once onPrepared has started playback, and false again in stopPlayback;
     * onClick reads it to choose start or stop, so it stays false while the player is still
     * preparing.
     */
    private boolean playing = false;
    /**
     * Ticks once a second during playback; it is created in onPrepared and is cancelled and nulled
     * in stopPlayback.
     */
    private CountDownTimer countDownTimer;
    /**
     * The path handed to MediaPlayer.setDataSource and returned under the audio extra;
     * startPlayback does nothing while it is null.
     */
    private String audioPath;
    private String existingAudio;
    private ImageView closeButton;


    @Override
    public void onResponse(Object value, String responseString) {

    }


    /**
     * Stores the path under the audio key that onCreate reads back; a null audio still puts the
     * key, so audioPath stays null and playback is skipped.
     */
    public static AnnouncementAudioFragment newInstance(String audio){

        Bundle bundle = new Bundle();
        bundle.putString("audio", audio);
        AnnouncementAudioFragment audioFragment = new AnnouncementAudioFragment();
        audioFragment.setArguments(bundle);
        return audioFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is used without a null check, so the fragment must be built through
        // newInstance or otherwise given arguments.
        if (getArguments().containsKey("audio")) {
            audioPath = getArguments().getString("audio");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragement_announcement_audio_selected, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews(view);

    }

    private void bindViews(View view) {
        playButton = view.findViewById(R.id.iv_play_audio);
        seekBar = view.findViewById(R.id.sb_audio_seekbar);
        timerText = view.findViewById(R.id.tv_timer);
        closeButton = view.findViewById(R.id.iv_close_fragment);
        // The close icon is visible only while prepared playback is running; onPrepared shows it
        // and stopPlayback hides it again.
        closeButton.setVisibility(View.INVISIBLE);

        view.findViewById(R.id.b_done).setOnClickListener(this);
        playButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){

            case R.id.iv_play_audio :
                if (!playing) {
                    startPlayback();
                } else {
                    // The display is reset to the full duration and an empty bar before
                    // stopPlayback runs, because stopPlayback nulls mediaPlayer and its duration
                    // would no longer be readable.
                    playButton.setImageResource(R.drawable.audio_play);
                    timerText.setText(formatTime(mediaPlayer.getDuration()));
                    seekBar.setProgress(0);
                    seekBar.setSecondaryProgress(0);
                    stopPlayback();
                }
                break;

            case R.id.b_done :
                // Builds the result for the calling activity: the selected path, a fixed display
                // name and existingAudio. The activity then finishes.
                Intent intent = new Intent();
                intent.putExtra("audio", audioPath);
                intent.putExtra("key_audio_file_name", "Announcement Audio");
                intent.putExtra("key_audio_existing",existingAudio);
                getActivity().setResult(Activity.RESULT_OK,intent);
                getActivity().finish();
                break;

        }
    }

    private void startPlayback() {
        if (audioPath == null) {
            return;
        }
        try {
            // Any earlier player is released before a new one is made, so the previous instance
            // does not keep holding its resources.
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(audioPath);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Guards against a prepared callback for a player that is already playing, so
                    // it does not restart the timer and reset the controls.
                    if (!mp.isPlaying()) {
                        playButton.setImageResource(R.drawable.audio_pause);
                        timerText.setText(formatTime(mp.getDuration()));
                        seekBar.setProgress(0);
                        seekBar.setSecondaryProgress(0);
                        closeButton.setVisibility(View.VISIBLE);
                        // The seek bar counts whole seconds: a 125,000 ms track gives a max of
                        // 125.
                        seekBar.setMax(mp.getDuration() / 1000);
                        closeButton.setImageResource(R.drawable.audio_close);
                        countDownTimer = new CountDownTimer(mp.getDuration(), 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                timerText.setText(formatTime(millisUntilFinished));
                                // Elapsed time is the duration minus the time remaining. For
                                // example, with 125,000 ms in total and 95,000 ms left, progress
                                // is set to 30.
                                seekBar.setProgress((int) (mp.getDuration() - millisUntilFinished) / 1000);
                            }

                            @Override
                            public void onFinish() {

                            }
                        };
                        // The player and the timer start back to back, so the countdown follows
                        // the audio from its start.
                        mp.start();
                        countDownTimer.start();
                        // When the audio ends on its own, the same reset as a manual stop runs and
                        // the button returns to the play icon.
                        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                playButton.setImageResource(R.drawable.audio_play);
                                timerText.setText(formatTime(mp.getDuration()));
                                seekBar.setProgress(0);
                                seekBar.setSecondaryProgress(0);
                                stopPlayback();
                            }
                        });
                        playing = true;
                    }
                }
            });
            // Preparation is asynchronous, so nothing plays until onPrepared runs; exceptions
            // thrown while setting up the source are caught below.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // On failure the partly built player is released and nulled, so stopPlayback later
            // finds nothing to release; the user then sees the failure toast.
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            UiHelper.showBottomToast(getActivity(), getString(R.string.audio_failure), true);
        }
    }

    /**
     * Each resource is null-checked and then nulled, so later calls from completion, the button or
     * onDestroy only hide the icon and clear the flag.
     */
    private void stopPlayback() {
        closeButton.setVisibility(View.INVISIBLE);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        playing = false;
    }

    /**
     * Formats milliseconds as minutes:seconds by treating the value as an instant in GMT, which
     * keeps the device's offset out of the result; for example, 125,000 ms gives 02:05. Zero
     * returns 00:00 directly.
     */
    private String formatTime(long time) {
        if (time == 0) {
            return "00:00";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        return simpleDateFormat.format(calendar.getTime());
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player and cancels the timer when the fragment is destroyed, so playback
        // and ticks do not outlive it.
        stopPlayback();
    }
}
