/*
 * Runs the same record-then-review flow as AudioPopUpWindow, but is bound to any view holding the
 * recorder controls instead of owning a window. Taps on the main button move audioState through
 * capture, stop-recording, play and stop-play via advanceState. Each step updates the UI first,
 * then calls MediaRecorder or MediaPlayer; their failures either reset to capture or fall back to
 * the play-ready state. Progress is redrawn by 100 ms runnables posted on the stop button. The
 * finished clip lives at one path per instance and goes to the FileSelectionListener on submit.
 */
package in.punch.alert.ui.activeemergency;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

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
 * The view given to the constructor must hold every control looked up in initViews; they are used
 * without null checks.
 */
public class AudioRecordHelper implements View.OnClickListener {
    private Activity activity;
    private ImageView cancelButton;
    private ImageView stopButton;
    private ImageView submitButton;

    /**
     * Set once at construction and used for the recording file name, so every take from this
     * helper writes to one path.
     */
    private long timestamp;
    private long maxDurationMs = 30000;
    /**
     * Field initializer order gives 30000 / 1000 = 30 seconds, used for the seek bar maximum and
     * the countdown label.
     */
    private long maxDurationSec = maxDurationMs / 1000;

    private MediaRecorder recorder;
    /**
     * Wall-clock start of recording, the reference for the elapsed-time display and the 30-second
     * limit.
     */
    private long recordStartTime;
    private MediaPlayer player;
    private long playStartTime;
    /**
     * Holds the listener only while focus is granted; null means there is nothing for abandonFocus
     * to give back.
     */
    private AudioManager.OnAudioFocusChangeListener focusListener;

    private TextView timerText;
    private RelativeLayout seekBarLayout;
    private TextView startTimeText;
    private SeekBar seekBar;
    private TextView endTimeText;
    private String timerFormat;

    private FileSelectionListener callback;


    public AudioRecordHelper(View view, Activity activity, FileSelectionListener callBack) {
        this.activity = activity;
        this.callback = callBack;
        timestamp = System.currentTimeMillis();
        initViews(view);
    }

    /**
     * The nested AudioStateType declared below, which AudioPopUpWindow also uses. resetUi in
     * initViews assigns the same starting value again.
     */
    private AudioStateType audioState = AudioStateType.CAPTURINGAUDIO;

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
        // The capture-state UI is in place before any listener can fire.
        resetUi();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_cancel_recording:
                // Cancel releases whichever of player or recorder releaseMedia handles, then
                // returns to capture.
                releaseMedia();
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
        // Submit is shown only once recording has stopped, so the listener receives the completed
        // clip.
        callback.onFileSelected(getRecordingFile());
    }

    public void advanceState() {
        // Without RECORD_AUDIO the state is left as is and the permission is requested with code
        // 2345, so the user has to tap again after granting it.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            // Each case sets the next UI state before touching media, so failure paths that call
            // resetUi or showPlaybackReadyState overwrite it.
            switch (audioState) {
                case CAPTURINGAUDIO:
                    showStopRecordingState();
                    startRecording();
                    break;
                case STOPRECORDINGAUDIO:
                    //prepare audio player
                    showPlaybackReadyState();
                    // On success this also prepares the player, so the clip length appears before
                    // the first play tap.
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

        // Transient focus with ducking; if refused, no player is created and startPlayback falls
        // back to the play-ready state.
        int res = audioManager.requestAudioFocus(listener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
        if (res == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            // Saved only once focus is granted, so abandonFocus releases only focus that was
            // actually obtained.
            focusListener = listener;
            // Declared outside the try so the catch block can close and delete whatever was
            // created before a failure.
            File tmpFile = null;
            FileOutputStream out = null;
            FileInputStream fileInputStream = null;
            try {
                // The recording is copied in full into a temporary file in internal storage, named
                // from the current Date's hash code; the player reads that copy.
                byte[] audioData = FileUtils.readFileToByteArray(getRecordingFile());
                tmpFile = new File(activity.getFilesDir(), String.valueOf(new Date().hashCode()));
                boolean append = false;
                out = new FileOutputStream(tmpFile, append);
                out.write(audioData);
                out.flush();
                out.close();
                fileInputStream = new FileInputStream(tmpFile);
                // For a freshly opened file stream, available() is the file length, passed to
                // setDataSource as the byte count.
                int size = fileInputStream.available();
                player = new MediaPlayer();
                player.setDataSource(fileInputStream.getFD(), 0, size);
                // MediaPlayer permits closing the descriptor once setDataSource returns, which is
                // why the stream is closed before prepare.
                fileInputStream.close();
                player.prepare();
                timerText.setText(formatTime(0, 0));
                // Whole seconds of the clip: a 12,500 ms recording gives 12 for both the end label
                // and the seek bar maximum.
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

                // The copy is removed after prepare while the original recording stays for replay
                // and submit. A failed delete is only logged.
                if (!tmpFile.delete())
                    in.punch.alert.logging.Logger.getInstance().warn("AudioError", "failed to delete tmp playback file");
            } catch (Exception exc) {
                exc.printStackTrace();
                // On failure the player, streams and temporary file are cleaned up and focus is
                // released. The UI is left as is, because startPlayback checks for a missing
                // player.
                if (player != null) {
                    player.release();
                    player = null;
                }
                IOUtils.closeQuietly(out);
                IOUtils.closeQuietly(fileInputStream);
                FileUtils.deleteQuietly(tmpFile);
                abandonFocus();
            }
        }
    }


    private void startPlayback() {
        // The player is normally prepared already by stopRecording; this covers the case where it
        // was released by stopPlayback.
        if (player == null)
            preparePlayback();
        // If preparation failed or focus was refused, the state returns to STARTPLAYBACK, so the
        // next tap retries playback instead of stopping a player that does not exist.
        if (player == null) {
            showPlaybackReadyState();
            return;
        }
        player.start();
        // Playback progress is measured by wall clock from this moment.
        playStartTime = System.currentTimeMillis();
        stopButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                updatePlaybackProgress();
            }
        }, 100);
    }

    private void startRecording() {
        // A fresh recorder for each take. Source and output format must be set before the encoder,
        // and everything before prepare.
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setOutputFile(getRecordingFile().getAbsolutePath());
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setAudioSamplingRate(44100);
        // 44.1 kHz AAC at 96 kbit/s, written as MPEG-4 to the per-instance .mp4 path.
        recorder.setAudioEncodingBitRate(96000);

        // prepare audio recorder
        try {
            recorder.prepare();
        } catch (Exception e) {
            // After a failed prepare the recorder is released and the UI resets to capture,
            // replacing the STOPRECORDINGAUDIO state set just before.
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

    private void stopRecording() {
        try {
            // MediaRecorder.stop throws a RuntimeException when nothing valid was recorded, such
            // as after a very short take.
            recorder.stop();
            recorder.release();
            recorder = null;
        } catch (Exception e) {
            Log.e("audio_fail", "failed to stop recording", e);
            // After a failed stop the recorder is released, the UI resets to capture, and playback
            // is not prepared because the file may not be usable.
            recorder.release();
            recorder = null;
            resetUi();
            return;
        }

        // Runs once capture has ended, so the clip length appears as soon as capture ends.
        preparePlayback();

    }

    private void stopPlayback() {
        // Without a player this only clears the seek bar and releases any remaining focus.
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
        // A null recorder after a stop, failure or release ends the loop at its next tick.
        if (recorder == null)
            return;
        long now = System.currentTimeMillis();
        long millis = now - recordStartTime;
        long seconds = millis / 1000;

        timerText.setText(formatTime(millis, recordStartTime));
        startTimeText.setText(formatTime(millis, recordStartTime));
        // Counts down from 30: at 12,300 ms elapsed, seconds is 12 and the label shows 18.
        endTimeText.setText(String.format(timerFormat, maxDurationSec - seconds));
        seekBar.setProgress((int) seconds);

        // Once elapsed time passes 30000 ms, for example at about 30,050 ms, recording stops
        // automatically, playback is prepared and a toast reports the limit. Ticks every 100 ms
        // let a clip run slightly past 30 seconds.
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
        // The player is nulled when playback stops, which ends this loop.
        if (player == null)
            return;
        long now = System.currentTimeMillis();
        long millis = now - playStartTime;
        long seconds = millis / 1000;

        timerText.setText(formatTime(millis, playStartTime));
        startTimeText.setText(formatTime(millis, playStartTime));
        // Remaining seconds: for a 12,500 ms clip at 4,200 ms elapsed, 12 - 4 = 8.
        endTimeText.setText(String.format(timerFormat, player.getDuration() / 1000 - seconds));
        seekBar.setProgress((int) seconds);

        // End of playback is detected when wall-clock time passes the duration, not by a
        // completion callback.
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
        // A path in the app-specific external directory, fixed for the lifetime of this helper by
        // its timestamp.
        return new File(activity.getExternalFilesDir(null), "audiorecording" + timestamp + ".mp4");
    }

    /**
     * Restores the capture state, including the 30-second seek bar maximum that preparePlayback
     * overwrites with the clip length.
     */
    public void resetUi() {
        timerText.setText(formatTime(0, 0));
        startTimeText.setText(formatTime(0, 0));
        endTimeText.setText(String.format(timerFormat, maxDurationSec));
        stopButton.setImageResource(R.drawable.ic_microphone);
        seekBar.setProgress(0);
        submitButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        audioState = AudioStateType.CAPTURINGAUDIO;
        seekBar.setMax((int) maxDurationSec);
    }

    private void showStopRecordingState() {
        stopButton.setImageResource(R.drawable.ic_microphone_active);
        seekBar.setProgress(0);
        audioState = AudioStateType.STOPRECORDINGAUDIO;
    }

    /**
     * Labels restart at 00:00 so the first progress tick counts from zero.
     */
    private void showPlaybackStopState() {
        stopButton.setImageResource(R.drawable.ic_microphone_active);
        seekBar.setProgress(0);
        timerText.setText(formatTime(0, 0));
        startTimeText.setText(formatTime(0, 0));
        audioState = AudioStateType.STOPPLAYBACK;
    }

    /**
     * Shared end state for a finished recording and for finished or stopped playback; it reveals
     * cancel and submit.
     */
    private void showPlaybackReadyState() {
        audioState = AudioStateType.STARTPLAYBACK;
        seekBar.setProgress(0);
        stopButton.setImageResource(R.drawable.ic_play_audio);
        cancelButton.setVisibility(View.VISIBLE);
        submitButton.setVisibility(View.VISIBLE);
    }

    public void releaseMedia() {
        // A recorder is only handled when there is no player, so one call releases at most one of
        // them.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
            abandonFocus();
        } else if (recorder != null) {
            try {
                // stop can throw if the recorder never started or captured nothing valid; release
                // still runs in the catch.
                recorder.stop();
                recorder.release();
                recorder = null;
            } catch (Exception e) {
                Log.e("audio_fail", "failed to stop recording", e);
                recorder.release();
                recorder = null;
            }
        }
    }


    /**
     * Formats the time from baseTime to now as mm:ss in GMT, so 75,000 ms after baseTime gives
     * 01:15. millis only selects the 00:00 shortcut, which reset calls use with baseTime 0.
     */
    private String formatTime(long millis, long baseTime) {
        if (millis == 0)
            return "00:00";
        Calendar c = Calendar.getInstance();// this would default to now
        c.setTimeInMillis(c.getTimeInMillis() - baseTime);

        SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        return sdf.format(c.getTime());
    }


    /**
     * Button states in the order advanceState moves through them: capture, stop recording, start
     * playback, stop playback. After the first take, the last two alternate until cancel or a
     * failure resets to capture.
     */
    enum AudioStateType {
        CAPTURINGAUDIO,
        STOPRECORDINGAUDIO,
        STARTPLAYBACK,
        STOPPLAYBACK;
    }
}
