/*
 * Records a short microphone clip inside a popup window, lets the user replay it, and passes the
 * file to a FileSelectionListener when the user submits it. One record/stop button steps
 * audioState through a four-state cycle via advanceState. Each tap first switches the UI to the
 * next state, then starts or stops the MediaRecorder or MediaPlayer. A failing media call can
 * reset everything back to the capture state. Recording and playback progress are redrawn by
 * runnables posted every 100 ms on the stop button. Each loop ends once its recorder or player
 * field is null or its time limit passes. Every recording from one instance goes to the same file,
 * named from the construction time.
 */
package in.punch.alert.ui.activeemergency;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import org.apache.commons.io.FileUtils;

import in.punch.alert.R;
import in.punch.alert.util.UiHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * The content view must contain every timer, seek bar and button view looked up in initViews,
 * because they are used without null checks.
 */
public class AudioPopUpWindow extends PopupWindow implements View.OnClickListener {
    private AppCompatActivity activity;
    private ImageView cancelButton;
    private ImageView stopButton;
    private ImageView submitButton;

    /**
     * Set once in the constructor. getRecordingFile builds the file name from it, so every
     * recording made in this window targets the same path.
     */
    private long timestamp;
    private long maxDurationMs = 30000;
    /**
     * Derived through field initializer order: 30000 / 1000 = 30 seconds. It is used as the seek
     * bar maximum and as the starting value of the countdown label.
     */
    private long maxDurationSec = maxDurationMs / 1000;

    private MediaRecorder recorder;
    /**
     * Wall-clock start of the recording; the progress loop measures elapsed time from here rather
     * than asking the recorder.
     */
    private long recordStartTime;
    private MediaPlayer player;
    private long playStartTime;
    /**
     * Non-null only while audio focus is held for playback; abandonFocus treats it as the flag for
     * whether focus has to be given back.
     */
    private AudioManager.OnAudioFocusChangeListener focusListener;

    private TextView timerText;
    private RelativeLayout seekBarLayout;
    private TextView startTimeText;
    private SeekBar seekBar;
    private TextView endTimeText;
    /**
     * Resource format string that is filled with a count of seconds for the end-time label.
     */
    private String timerFormat;

    private FileSelectionListener callback;


    public AudioPopUpWindow(View contentView, int width, int height, AppCompatActivity activity, FileSelectionListener callBack) {
        super(contentView, width, height);
        this.activity = activity;
        this.callback = callBack;
        timestamp = System.currentTimeMillis();
        // getContentView returns the view handed to the superclass constructor, so the lookups run
        // on that same layout.
        initViews(getContentView());
    }

    /**
     * Field initializers run before the constructor body whatever their position. initViews then
     * ends in resetUi, which sets this to CAPTURINGAUDIO again. The type comes from
     * AudioRecordHelper, so both classes share one set of states.
     */
    private AudioRecordHelper.AudioStateType audioState = AudioRecordHelper.AudioStateType.CAPTURINGAUDIO;

    public void initViews(View view) {
        timerText = view.findViewById(R.id.tv_audio_timer);
        seekBarLayout = view.findViewById(R.id.rl_seekbar);
        startTimeText = view.findViewById(R.id.tv_audio_start_time);
        seekBar = view.findViewById(R.id.sb_audio_seekbar);
        endTimeText = view.findViewById(R.id.tv_audio_end_time);

        cancelButton = view.findViewById(R.id.iv_cancel_recording);
        stopButton = view.findViewById(R.id.iv_record_stop_audio);
        submitButton = view.findViewById(R.id.iv_submit_audio);
        cancelButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        timerFormat = activity.getString(R.string.audio_timer);
        // Puts the labels, seek bar range and button visibility into the capture state before any
        // click can arrive.
        resetUi();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_cancel_recording:
                // Cancel is visible only in the playback states (showPlaybackReadyState shows it,
                // resetUi hides it). It tears down the player and its focus, then returns to
                // capture.
                stopPlayback();
                resetUi();
                break;
            case R.id.iv_record_stop_audio:
                advanceState();
                break;
            case R.id.iv_submit_audio:
                submitRecording();
                break;
        }
    }

    private void submitRecording(){
        // Submit becomes visible only once recording has stopped, so the file passed on is the
        // finished clip at getRecordingFile's path.
        callback.onFileSelected(getRecordingFile());
    }

    public void advanceState() {
        // Without RECORD_AUDIO the state stays unchanged and the permission is requested with code
        // 2345. The user must tap again after granting it.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            // Each case sets the next UI state before the media call, so a media failure that
            // calls resetUi overrides it. For example, if recorder.prepare throws in
            // startRecording, the STOPRECORDINGAUDIO state just set is replaced by CAPTURINGAUDIO.
            switch (audioState) {
                case CAPTURINGAUDIO:
                    showStopRecordingState();
                    startRecording();
                    break;
                case STOPRECORDINGAUDIO:
                    //prepare audio player
                    showPlaybackReadyState();
                    // stopRecording ends in preparePlayback, so the player is ready and the clip
                    // length is shown before the first play tap.
                    stopRecording();
                    break;
                case STARTPLAYBACK:
                    //start player
                    showPlaybackStopState();
                    startPlayback();
                    break;
                case STOPPLAYBACK:
                    showPlaybackReadyState();
                    //stop player
                    stopPlayback();
                    break;
            }
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, 2345);
        }
    }


    // prepare for playback
    private void preparePlayback() {
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        AudioManager.OnAudioFocusChangeListener listener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
            }
        };

        // Playback goes ahead only when transient focus with ducking is granted. If focus is
        // refused, player stays null and nothing is shown to the user.
        int res = audioManager.requestAudioFocus(listener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
        if (res == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            // Stored only after focus is granted, so abandonFocus never releases focus that was
            // not obtained.
            focusListener = listener;
            try {
                // Reads the whole recording into memory and writes it to a separate file in
                // internal storage, named from the current Date's hash code; the player reads from
                // that copy.
                byte[] audioData = FileUtils.readFileToByteArray(getRecordingFile());
                File tmpFile = new File(activity.getFilesDir(), String.valueOf(new Date().hashCode()));
                boolean append = false;
                FileOutputStream out = new FileOutputStream(tmpFile, append);
                out.write(audioData);
                out.flush();
                out.close();
                FileInputStream fileInputStream = new FileInputStream(tmpFile);
                // On a freshly opened file stream, available() gives the file length, which is
                // passed as the length argument of setDataSource.
                int size = fileInputStream.available();
                player = new MediaPlayer();
                player.setDataSource(fileInputStream.getFD(), 0, size);
                // MediaPlayer allows the descriptor to be closed once setDataSource returns, so
                // the stream is closed before prepare and the copy can be deleted afterwards.
                fileInputStream.close();
                player.prepare();
                timerText.setText(formatTime(0, 0));
                // getDuration is in milliseconds and is cut to whole seconds. A 12,500 ms clip
                // shows 12 and sets the seek bar maximum to 12.
                endTimeText.setText(String.format(timerFormat, player.getDuration() / 1000));
                startTimeText.setText(formatTime(0, 0));
                seekBar.setMax(player.getDuration() / 1000);
                seekBar.setProgress(0);
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });

                // Only the temporary copy is deleted, so the recording file stays in place for
                // replay and submission. A failed delete is just logged.
                if (!tmpFile.delete())
                    in.punch.alert.logging.Logger.getInstance().warn("AudioError", "failed to delete tmp playback file");
            } catch (Exception exc) {
                exc.printStackTrace();
                // On any failure the partly built player is released, focus is given back, and the
                // UI returns to the capture state.
                if (player != null) {
                    player.release();
                    player = null;
                }
                abandonFocus();
                resetUi();
            }
        }
    }


    private void startPlayback() {
        // The player is built on the first play tap if stopRecording did not already prepare it.
        // The second null check covers preparePlayback failing or focus being refused.
        if (player == null)
            preparePlayback();
        if (player == null)
            return;
        player.start();
        // Elapsed playback time is taken from the wall clock starting here, not from the player's
        // position.
        playStartTime = System.currentTimeMillis();
        // The first progress tick runs 100 ms later on the UI thread, through the button's
        // handler.
        stopButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                updatePlaybackProgress();
            }
        }, 100);
    }

    private void startRecording() {
        // A new recorder is built for each recording. MediaRecorder needs source and output format
        // set before the encoder, and all configuration done before prepare.
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        // The same per-instance path is used as for any earlier recording made in this window.
        recorder.setOutputFile(getRecordingFile().getAbsolutePath());
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        // Records 44.1 kHz AAC at 96 kbit/s in an MPEG-4 container, matching the .mp4 file name.
        recorder.setAudioSamplingRate(44100);
        recorder.setAudioEncodingBitRate(96000);

        // prepare audio recorder
        try {
            recorder.prepare();
        } catch (Exception e) {
            // On prepare failure the recorder is released and the UI goes back to capture, undoing
            // the state that showStopRecordingState set.
            Log.e("audio failure", "prepare() failed", e);
            recorder.release();
            recorder = null;
            resetUi();
            return;
        }
        recorder.start();
        recordStartTime = System.currentTimeMillis();
        stopButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateRecordingProgress();
            }
        }, 100);
    }

    public void stopRecording() {
        try {
            // MediaRecorder.stop throws a RuntimeException when no valid audio was captured, for
            // example after a very short take. The catch still releases the recorder.
            recorder.stop();
            recorder.release();
            recorder = null;
        } catch (Exception e) {
            Log.e("audio_fail", "failed to stop recording", e);
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
        }
        // This runs even after a failed stop. If the file then cannot be read or played,
        // preparePlayback's catch resets the UI.
        preparePlayback();
    }

    private void stopPlayback() {
        // With no player, this only zeroes the seek bar and gives back any focus still held.
        seekBar.setProgress(0);
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        abandonFocus();
    }

    private void abandonFocus() {
        if (focusListener != null) {
            AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            audioManager.abandonAudioFocus(focusListener);
            focusListener = null;
        }
    }

    private void updateRecordingProgress() {
        // recorder becomes null when recording stops or fails, which ends this loop at its next
        // tick.
        if (recorder == null)
            return;
        long now = System.currentTimeMillis();
        long millis = now - recordStartTime;
        long seconds = millis / 1000;

        // formatTime measures from recordStartTime to now by itself; millis only decides whether
        // 00:00 is shown.
        timerText.setText(formatTime(millis, recordStartTime));
        startTimeText.setText(formatTime(millis, recordStartTime));
        // Counts down from 30. At 12,300 ms elapsed, seconds is 12 and the label shows 18.
        endTimeText.setText(String.format(timerFormat, maxDurationSec - seconds));
        seekBar.setProgress((int) seconds);

        // For example, the tick at about 30,050 ms exceeds 30000. The UI switches to
        // playback-ready, the recorder stops, playback is prepared and a toast reports the limit.
        // Because ticks are 100 ms apart, the clip can run up to about 100 ms past the limit.
        if (millis > maxDurationMs) {
            showPlaybackReadyState();
            stopRecording();
            UiHelper.showBottomToast(activity, activity.getString(R.string.note_edit_audio_max_length_reached), false);
        } else {
            stopButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateRecordingProgress();
                }
            }, 100);
        }
    }

    private void updatePlaybackProgress() {
        // stopPlayback nulls player, so this ends the loop after playback is stopped or cancelled.
        if (player == null)
            return;
        long now = System.currentTimeMillis();
        long millis = now - playStartTime;
        long seconds = millis / 1000;

        timerText.setText(formatTime(millis, playStartTime));
        startTimeText.setText(formatTime(millis, playStartTime));
        // Remaining whole seconds: for a 12,500 ms clip at 4,200 ms elapsed, the label shows 12 -
        // 4 = 8.
        endTimeText.setText(String.format(timerFormat, player.getDuration() / 1000 - seconds));
        seekBar.setProgress((int) seconds);

        // The end is detected by wall-clock time passing the duration. The player is then
        // released, so the next tick would see null.
        if (millis > player.getDuration()) {
            showPlaybackReadyState();
            stopPlayback();
        } else {
            stopButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updatePlaybackProgress();
                }
            }, 100);
        }
    }

    private File getRecordingFile() {
        // getExternalFilesDir(null) is the app-specific external directory. The name depends only
        // on the construction timestamp.
        return new File(activity.getExternalFilesDir(null), "audiorecording" + timestamp + ".mp4");
    }

    /**
     * Returns the labels, button icon, seek bar and the visibility of cancel and submit to the
     * capture state. It also restores the 30-second seek bar maximum that preparePlayback replaces
     * with the clip length.
     */
    public void resetUi() {
        timerText.setText(formatTime(0, 0));
        startTimeText.setText(formatTime(0, 0));
        endTimeText.setText(String.format(timerFormat, maxDurationSec));
        stopButton.setImageResource(R.drawable.ic_microphone);
        seekBar.setProgress(0);
        submitButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        audioState = AudioRecordHelper.AudioStateType.CAPTURINGAUDIO;
        seekBar.setMax((int) maxDurationSec);
    }

    /**
     * Entered when recording starts; the active microphone icon marks the button as the stop
     * control.
     */
    private void showStopRecordingState() {
        stopButton.setImageResource(R.drawable.ic_microphone_active);
        seekBar.setProgress(0);
        audioState = AudioRecordHelper.AudioStateType.STOPRECORDINGAUDIO;
    }

    /**
     * Entered when playback starts; the labels restart at 00:00 before the progress loop's first
     * tick.
     */
    private void showPlaybackStopState() {
        stopButton.setImageResource(R.drawable.ic_microphone_active);
        seekBar.setProgress(0);
        timerText.setText(formatTime(0, 0));
        startTimeText.setText(formatTime(0, 0));
        audioState = AudioRecordHelper.AudioStateType.STOPPLAYBACK;
    }

    /**
     * Reached after recording stops, or when playback ends or is stopped. This is the only place
     * where cancel and submit become visible.
     */
    private void showPlaybackReadyState() {
        audioState = AudioRecordHelper.AudioStateType.STARTPLAYBACK;
        seekBar.setProgress(0);
        stopButton.setImageResource(R.drawable.ic_play_audio);
        cancelButton.setVisibility(View.VISIBLE);
        submitButton.setVisibility(View.VISIBLE);
    }

    /**
     * The player is released first, then the recorder.
     */
    public void releaseMedia() {
        // Each release nulls its field, so any pending progress runnable returns at its next tick.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
            abandonFocus();
        }
        if (recorder != null) {
            // stop throws on a recorder that never started or already failed, so it is caught and
            // release still runs.
            try {
                recorder.stop();
            } catch (Exception e) {
                Log.e("audio_fail", "failed to stop recording", e);
            }
            recorder.release();
            recorder = null;
        }
    }

    /**
     * Shows the time from baseTime to now as mm:ss. For example, 75,000 ms after baseTime gives
     * 01:15. A zero millis returns 00:00 directly, which callers use for reset labels with
     * baseTime 0.
     */
    private String formatTime(long millis, long baseTime) {
        if (millis == 0)
            return "00:00";
        Calendar c = Calendar.getInstance();// this would default to now
        c.setTimeInMillis(c.getTimeInMillis() - baseTime);
        SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
        // GMT keeps the local zone offset out of the value, which is an elapsed time rather than a
        // clock time.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        return sdf.format(c.getTime());
    }


    enum AudioStateType {
        CAPTURINGAUDIO,
        STOPRECORDINGAUDIO,
        STARTPLAYBACK,
        STOPPLAYBACK;
    }
}
