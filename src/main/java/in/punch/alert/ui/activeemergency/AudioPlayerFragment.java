/*
 * Previews a recorded audio file before submission and lets the user discard it. A play tap builds
 * a MediaPlayer and prepares it asynchronously. Once prepared, it starts playback and a one-second
 * CountDownTimer that drives the remaining-time text and the seek bar; a second tap or the timer's
 * end stops and releases the player. The playing flag decides which of those paths a tap takes,
 * and onDestroy releases the timer and player if the fragment goes away mid-playback. Confirming
 * removal reports AUDIO to the host activity, which decides what happens next.
 */
package in.punch.alert.ui.activeemergency;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import in.punch.alert.R;
import in.punch.alert.ui.BaseFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class AudioPlayerFragment extends BaseFragment implements View.OnClickListener {

    private String audioPath;
    private ImageView playButton;
    private TextView timerText;
    private ImageView closeButton;
    private MediaPlayer mediaPlayer;
    private SeekBar seekBar;
    private boolean playing = false;
    private CountDownTimer progressTimer;

    private ProgressBar loadingBar;

    private SelectedSubmissionListener listener;

    /**
     * Stores the path under the key audio, which onCreate reads back, so create the fragment
     * through this factory to have the argument present.
     */
    public static AudioPlayerFragment newInstance(String audioPath) {

        Bundle args = new Bundle();

        args.putString("audio", audioPath);
        AudioPlayerFragment fragment = new AudioPlayerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        audioPath = getArguments().getString("audio");
        // The host activity must implement SelectedSubmissionListener or this cast throws
        // ClassCastException.
        listener = ((SelectedSubmissionListener) getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_audio_selected, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews(view);

    }

    private void startPlayback() {

        if (mediaPlayer != null) {
            // a tap while the last player is still preparing (or failed) replaces it
            mediaPlayer.release();
            mediaPlayer = null;
        }

        // The spinner stays visible until onPrepared fires, since prepareAsync returns before the
        // file is ready.
        loadingBar.setVisibility(View.VISIBLE);

        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(audioPath);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    timerText.setText(formatTime(mp.getDuration()));
                    // The seek bar counts whole seconds: a 30,500 ms clip gives a max of 30.
                    seekBar.setMax(mp.getDuration() / 1000);

                    loadingBar.setVisibility(View.GONE);

                    beginPlayback();

                }
            });
            mediaPlayer.prepareAsync();

        } catch (Exception e) {
            // playback failure releases the player and informs the user
            mediaPlayer.release();
            mediaPlayer = null;
            loadingBar.setVisibility(View.GONE);
            Toast.makeText(getActivity(), "Unable to play this recording", Toast.LENGTH_SHORT).show();
        }
    }

    private void bindViews(View rootView) {
        playButton = (ImageView) rootView.findViewById(R.id.iv_play_audio);
        timerText = (TextView) rootView.findViewById(R.id.tv_timer);
        closeButton = (ImageView) rootView.findViewById(R.id.iv_close_fragment);
        seekBar = (SeekBar) rootView.findViewById(R.id.sb_audio_seekbar);
        loadingBar = (ProgressBar) rootView.findViewById(R.id.pb_audio);


        rootView.findViewById(R.id.iv_close_fragment).setOnClickListener(this);
        playButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_close_fragment:

                confirmDelete();
                break;

            case R.id.iv_play_audio:

                // playing becomes true only in beginPlayback, so a tap while the file is still
                // preparing runs startPlayback again, which replaces the preparing player.
                if (!playing) {

                    startPlayback();
                } else {
                    stopPlayback();
                }
                break;
        }

    }

    private void stopPlayback() {

        if(progressTimer != null) {
            progressTimer.cancel();
        }

        // Resets the display to the full clip length and an empty bar before the player is
        // released.
        timerText.setText(formatTime(mediaPlayer.getDuration()));
        playButton.setImageResource(R.drawable.icon_play);
        seekBar.setProgress(0);

        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        playing = false;
    }

    private void beginPlayback() {
        playing = true;

        playButton.setImageResource(R.drawable.icon_pause);

        // Counts down the clip duration in 1000 ms ticks; each tick shows the time left and sets
        // progress to the elapsed seconds, e.g. a duration of 30,000 and a remaining 18,000 give
        // progress 12 of 30.
        progressTimer = new CountDownTimer(mediaPlayer.getDuration(), 1000) {
            @Override
            public void onTick(long remaining) {

                timerText.setText(formatTime(remaining));
                seekBar.setProgress((int) ((mediaPlayer.getDuration() - remaining) / 1000));
            }

            @Override
            public void onFinish() {
                playButton.setImageResource(R.drawable.icon_play);
                seekBar.setProgress(0);

                stopPlayback();
            }
        };

        // Player and timer start together so the countdown follows playback; nothing
        // resynchronises them afterwards.
        mediaPlayer.start();
        progressTimer.start();
    }

    /**
     * Renders milliseconds as mm:ss by treating them as a time since the epoch in GMT+0, so
     * 125,000 ms prints 02:05; only minutes and seconds appear, so 3,725,000 ms also prints 02:05.
     */
    private String formatTime(long ms) {
        // Zero returns 00:00 directly without building a formatter.
        if (ms == 0) {
            return "00:00";
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(ms);

        SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+0"));

        return formatter.format(calendar.getTime());
    }

    @Override
    public void onDataChanged(Object data, String type) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();


        // Cancels the timer first so no later tick touches the released player or the views after
        // teardown.
        if(progressTimer != null){
            progressTimer.cancel();
        }

        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Only asks the host to act; the fragment removes nothing itself, and Cancel just closes the
     * dialog.
     */
    private void confirmDelete() {

        new AlertDialog.Builder(getActivity()).setMessage("Are you sure you want to remove this recording?").setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setPositiveButton("Delete Recording", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onSubmissionSelected(SelectedSubmission.AUDIO);

                dialog.dismiss();
            }
        }).show();
    }
}
