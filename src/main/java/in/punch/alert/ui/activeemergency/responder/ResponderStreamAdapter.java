/*
 * Shows an emergency's responder chat messages as a list of cards, with one layout each for text,
 * image, audio and video. getItemViewType maps each message's media-type string to a view type,
 * onCreateViewHolder inflates the matching holder, and onBindViewHolder fills in the sender's
 * name, role, post age, photo, caption and media. It also sends card and menu taps to the listener
 * and opens full-screen picture or video screens. Audio plays through one shared MediaPlayer at a
 * time: playAudio and stopAudio keep mediaPlayer, countDownTimer, playingHolder, playingPosition
 * and each item's isAudioPlaying flag in step, and onViewRecycled stops playback when the playing
 * row's views are reused.
 */
package in.punch.alert.ui.activeemergency.responder;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import in.punch.alert.R;
import in.punch.alert.api.v3.models.response.ResponderChatMessagesResponse;
import in.punch.alert.ui.activeemergency.ResponderChatListener;
import in.punch.alert.ui.activeemergency.ShowPictureActivity;
import in.punch.alert.ui.activeemergency.ShowVideoActivity;
import in.punch.alert.util.AppConstants;
import in.punch.alert.util.UiHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

class ResponderStreamAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Returned by getItemViewType for a media type it does not know. onCreateViewHolder gives
     * such a row an empty view, and onBindViewHolder binds nothing to it.
     */
    private static final int SERVICE_EMPTY = -1;
    /**
     * View types returned by getItemViewType. Their numbers differ from the media-type strings
     * they come from; for example, media type "1" gives MEDIA_TYPE_AUDIO_UPDATE, which is 5.
     */
    private static final int MEDIA_TYPE_TEXT_UPDATE = 3; //txt
    private static final int MEDIA_TYPE_IMAGE_UPDATE = 4;
    private static final int MEDIA_TYPE_AUDIO_UPDATE = 5;
    private static final int MEDIA_TYPE_VIDEO_UPDATE = 6;
    private Context context;
    private List<ResponderChatMessagesResponse> items;
    /**
     * The single player shared by every audio row. It is null when nothing is loaded, and
     * playAudio replaces it only after the old one has been stopped and released.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Drives the once-a-second timer and seek bar updates of the playing row. It is created in
     * onPrepared and cancelled in stopAudio.
     */
    private CountDownTimer countDownTimer;
    private ResponderChatListener listener;
    /**
     * Holder and position of the row whose audio is loaded. playAudio sets them once setup throws
     * nothing, and stopAudio clears them to null and -1. onViewRecycled and the next playAudio use
     * them to stop the right row.
     */
    private AudioHolder playingHolder;
    private int playingPosition;


    public ResponderStreamAdapter(List<ResponderChatMessagesResponse> items, Context context, ResponderChatListener listener) {
        this.context = context;
        // Copies the list, so adding to or removing from the caller's list later does not change
        // the rows this adapter reports.
        this.items = new ArrayList<>(items);
        this.listener = listener;
    }


    /**
     * Views shared by every card: sender photo, name, role, post age and the more-options icon.
     * Each media holder below adds its own views.
     */
    protected class PostHolder extends RecyclerView.ViewHolder {

        protected ImageView userPhoto;
        protected TextView userName;
        protected TextView userRole;
        protected TextView postTime;
        protected ImageView moreOptions;

        public PostHolder(View itemView) {
            super(itemView);
            userPhoto = itemView.findViewById(R.id.iv_user_photo);
            userName = itemView.findViewById(R.id.tv_user_name);
            userRole = itemView.findViewById(R.id.tv_user_role);
            postTime = itemView.findViewById(R.id.tv_post_time);
            moreOptions = itemView.findViewById(R.id.iv_more_options);
        }
    }

    protected class VideoHolder extends PostHolder {

        private VideoView videoView;
        private ImageView closeButton;
        private TextView descriptionText;
        private final CardView parentCard;
        private LinearLayout videoContainer;

        public VideoHolder(View itemView) {
            super(itemView);
            videoView = itemView.findViewById(R.id.vv_selected_video);
            closeButton = itemView.findViewById(R.id.iv_close_fragment);
            descriptionText = itemView.findViewById(R.id.tv_post_desc);
            videoContainer = itemView.findViewById(R.id.ll_video_view);
            parentCard = itemView.findViewById(R.id.post_parent);
        }
    }

    /**
     * Besides the play button and seek bar, holds the timer text and a spinner. The timer shows
     * the remaining time while playing and the total length otherwise; the spinner shows while the
     * stream prepares or while playback has caught up with buffering.
     */
    protected class AudioHolder extends PostHolder {

        private ImageView playButton;
        private SeekBar audioSeekBar;
        private TextView descriptionText;
        private TextView timerText;
        private final CardView parentCard;
        private ImageView closeButton;
        private ProgressBar audioProgress;


        public AudioHolder(View itemView) {
            super(itemView);
            playButton = itemView.findViewById(R.id.iv_play_audio);
            audioSeekBar = itemView.findViewById(R.id.sb_audio_seekbar);
            timerText = itemView.findViewById(R.id.tv_timer);
            descriptionText = itemView.findViewById(R.id.tv_post_desc);
            parentCard = itemView.findViewById(R.id.post_parent);
            closeButton = itemView.findViewById(R.id.iv_close_fragment);
            audioProgress = itemView.findViewById(R.id.pb_audio);

        }
    }


    protected class TextHolder extends PostHolder {

        private TextView descriptionText;
        private final CardView parentCard;

        public TextHolder(View itemView) {
            super(itemView);
            descriptionText = itemView.findViewById(R.id.tv_post_desc);
            parentCard = itemView.findViewById(R.id.post_parent);

        }
    }


    protected class ImageHolder extends PostHolder {

        private ImageView imageView;
        private final TextView descriptionText;
        private final CardView parentCard;
        private ImageView closeButton;

        public ImageHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_selected_image);
            closeButton = itemView.findViewById(R.id.iv_close_fragment);
            descriptionText = itemView.findViewById(R.id.tv_post_desc);
            parentCard = itemView.findViewById(R.id.post_parent);

        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Every branch below assigns vh, including the default for SERVICE_EMPTY, so this method
        // never returns null.
        RecyclerView.ViewHolder vh = null;

        View view;

        switch (viewType) {

            case MEDIA_TYPE_TEXT_UPDATE:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_emergency_stream_update_text, parent, false);
                vh = new TextHolder(view);
                break;

            case MEDIA_TYPE_IMAGE_UPDATE:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_emergency_stream_update_image, parent, false);
                vh = new ImageHolder(view);
                break;


            case MEDIA_TYPE_AUDIO_UPDATE:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_emergency_stream_update_audio, parent, false);
                vh = new AudioHolder(view);
                break;

            case MEDIA_TYPE_VIDEO_UPDATE:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_emergency_stream_update_video, parent, false);
                vh = new VideoHolder(view);
                break;

            default:
                // A bare View with no content. onBindViewHolder has no case for this type, so such
                // rows stay blank.
                vh = new RecyclerView.ViewHolder(new View(parent.getContext())) {
                };
                break;

        }
        return vh;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Each case casts holder to the class onCreateViewHolder built for the same view type. The
        // two switches must stay in step, or the cast throws ClassCastException.
        switch (getItemViewType(position)) {
            case MEDIA_TYPE_TEXT_UPDATE:

                final TextHolder textHolder = (TextHolder) holder;
                textHolder.userName.setText(items.get(position).getSenderName());
                textHolder.userRole.setText(items.get(position).getSenderRoleName());
                textHolder.postTime.setText(items.get(position).getAgedDate());
                textHolder.descriptionText.setText(items.get(position).getTxt());

                // The sender's photo is fetched by sender ID from a remote image handler, and
                // Glide loads it into the view asynchronously.
                Glide.with(context).asBitmap().load("https://app.responder-hub.example/_handlers/ShowUserImage.ashx?id=" + items.get(position).getSenderID()).into(textHolder.userPhoto);
                // Tapping the card passes the message to onChatMessagesLoaded, and tapping more
                // options passes it to onChatMessagesRefreshed; every media case wires the same
                // pair. The listeners capture position as it was at bind time.
                textHolder.parentCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onChatMessagesLoaded(items.get(position));
                    }
                });
                textHolder.moreOptions.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onChatMessagesRefreshed(items.get(position));
                    }
                });
                break;

            case MEDIA_TYPE_IMAGE_UPDATE:

                final ImageHolder imageHolder = (ImageHolder) holder;
                imageHolder.userName.setText(items.get(position).getSenderName());
                imageHolder.userRole.setText(items.get(position).getSenderRoleName());
                imageHolder.closeButton.setVisibility(View.INVISIBLE);
                imageHolder.postTime.setText(items.get(position).getAgedDate());

                // An empty caption hides the description with GONE, so the card collapses instead
                // of leaving a blank gap. The audio and video cases do the same.
                if (!items.get(position).getTxt().isEmpty()) {
                    imageHolder.descriptionText.setVisibility(View.VISIBLE);
                    imageHolder.descriptionText.setText(items.get(position).getTxt());
                } else {
                    imageHolder.descriptionText.setVisibility(View.GONE);
                }
                Glide.with(context).asBitmap().load("https://app.responder-hub.example/_handlers/ShowUserImage.ashx?id=" + items.get(position).getSenderID()).into(imageHolder.userPhoto);
                // An inline base64 image takes priority over the media URL. Base64.DEFAULT decodes
                // it to bytes, which Glide loads directly.
                if (items.get(position).imageBase64 != null) {
                    byte[] decodedString = Base64.decode(items.get(position).imageBase64, Base64.DEFAULT);
                    Glide.with(context).asBitmap().load(decodedString).into(imageHolder.imageView);
                } else {
                    Glide.with(context).asBitmap().load(items.get(position).getMediaURL()).into(imageHolder.imageView);
                }

                imageHolder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ShowPictureActivity.class);
                        // The full-screen viewer always receives the media URL, even when the
                        // thumbnail was drawn from imageBase64.
                        intent.putExtra("image_glide", items.get(position).getMediaURL());
                        context.startActivity(intent);
                    }
                });

                // Overrides the INVISIBLE set earlier, so in image cards the close button takes up
                // no space.
                imageHolder.closeButton.setVisibility(View.GONE);
                imageHolder.parentCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onChatMessagesLoaded(items.get(position));
                    }
                });
                imageHolder.moreOptions.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onChatMessagesRefreshed(items.get(position));
                    }
                });

                break;

            case MEDIA_TYPE_AUDIO_UPDATE:
                final AudioHolder audioHolder = (AudioHolder) holder;
                audioHolder.userName.setText(items.get(position).getSenderName());
                audioHolder.userRole.setText(items.get(position).getSenderRoleName());
                audioHolder.postTime.setText(items.get(position).getAgedDate());

                if (!items.get(position).getTxt().isEmpty()) {
                    audioHolder.descriptionText.setVisibility(View.VISIBLE);
                    audioHolder.descriptionText.setText(items.get(position).getTxt());
                } else {
                    audioHolder.descriptionText.setVisibility(View.GONE);
                }
                // Reset to the play icon on every bind, because a reused holder may still show the
                // pause icon from another row.
                audioHolder.playButton.setImageResource(R.drawable.ic_play);
                Glide.with(context).asBitmap().load("https://app.responder-hub.example/_handlers/ShowUserImage.ashx?id=" + items.get(position).getSenderID()).into(audioHolder.userPhoto);
                audioHolder.closeButton.setVisibility(View.INVISIBLE);

                audioHolder.playButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggles on the item's isAudioPlaying flag. A stopped item with a URL
                        // starts playing, and a playing item stops. A stopped item with a null URL
                        // does nothing.
                        if (items.get(position).getMediaURL() != null && !items.get(position).isAudioPlaying) {
                            playAudio(items.get(position).getMediaURL(), audioHolder, position);
                        } else if (items.get(position).isAudioPlaying) {
                            stopAudio(audioHolder, position);
                        }
                    }
                });

                audioHolder.parentCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onChatMessagesLoaded(items.get(position));
                    }
                });


                audioHolder.moreOptions.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onChatMessagesRefreshed(items.get(position));
                    }
                });

                break;

            case MEDIA_TYPE_VIDEO_UPDATE:
                final VideoHolder videoHolder = (VideoHolder) holder;
                videoHolder.userName.setText(items.get(position).getSenderName());
                videoHolder.userRole.setText(items.get(position).getSenderRoleName());
                videoHolder.postTime.setText(items.get(position).getAgedDate());
                videoHolder.closeButton.setVisibility(View.INVISIBLE);

                if (!items.get(position).getTxt().isEmpty()) {
                    videoHolder.descriptionText.setVisibility(View.VISIBLE);
                    videoHolder.descriptionText.setText(items.get(position).getTxt());
                } else {
                    videoHolder.descriptionText.setVisibility(View.GONE);
                }
                // Tapping the video area opens ShowVideoActivity with the media URL under
                // AppConstants.KEY_VIDEO_URL. Nothing is loaded into the inline VideoView here.
                videoHolder.videoContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ShowVideoActivity.class);
                        intent.putExtra(AppConstants.KEY_VIDEO_URL, items.get(position).getMediaURL());
                        context.startActivity(intent);
                    }
                });


                videoHolder.parentCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onChatMessagesLoaded(items.get(position));
                    }
                });
                Glide.with(context).asBitmap().load("https://app.responder-hub.example/_handlers/ShowUserImage.ashx?id=" + items.get(position).getSenderID()).into(videoHolder.userPhoto);


                videoHolder.moreOptions.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onChatMessagesRefreshed(items.get(position));
                    }
                });
                break;

        }
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // If the row being recycled is the one playing, playback stops so the old player's
        // callbacks and timer no longer write into views that another row will reuse.
        super.onViewRecycled(holder);
        if (holder == playingHolder) {
            stopAudio(playingHolder, playingPosition);
        }
    }


    /**
     * Stops the shared player and puts holder back to its idle look: play icon, total length in
     * the timer, empty seek bar, hidden close button and hidden spinner. It then releases the
     * player, marks the item at position as not playing, and clears playingHolder and
     * playingPosition. It is called from the play button, onViewRecycled, playAudio and
     * onCompletion.
     */
    private void stopAudio(final AudioHolder holder, int position) {

        // Cancels the tick loop first, so no later onTick writes to the views after they are reset
        // below.
        if (countDownTimer != null)
            countDownTimer.cancel();
        // Shows the full track length, read from the player before it is released further down.
        holder.timerText.setText(formatTime(mediaPlayer.getDuration()));
        holder.playButton.setImageResource(R.drawable.ic_play);
        holder.closeButton.setVisibility(View.INVISIBLE);
        holder.audioProgress.setVisibility(View.GONE);
        holder.audioSeekBar.setProgress(0);
        holder.audioSeekBar.setSecondaryProgress(0);
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        items.get(position).isAudioPlaying = false;
        playingHolder = null;
        playingPosition = -1;


    }


    /**
     * Streams mediaURL into holder's row. Any track already loaded is stopped first, so at most
     * one row plays. Preparation is asynchronous: the spinner shows until onPrepared sets up the
     * timer and seek bar and starts playback. If setup throws, the player is released, the spinner
     * is hidden and a failure toast is shown, and no playing state is recorded.
     */
    private void playAudio(String mediaURL, final AudioHolder holder, final int position) {

        if (this.mediaPlayer != null) {
            // Passes the saved holder and position of the old track, not the new ones, so the row
            // that was playing before is the one reset.
            stopAudio(playingHolder, playingPosition);
        }

        mediaPlayer = new MediaPlayer(); // initialize it here
        try {
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            holder.audioProgress.setVisibility(View.VISIBLE);
            mediaPlayer.setDataSource(mediaURL);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(final MediaPlayer mp) {
                    if (!mediaPlayer.isPlaying()) {
                        holder.playButton.setImageResource(R.drawable.ic_pause);
                        holder.timerText.setText(formatTime(mp.getDuration()));
                        holder.audioSeekBar.setProgress(0);
                        holder.audioSeekBar.setSecondaryProgress(0);
                        holder.closeButton.setVisibility(View.VISIBLE);
                        // The seek bar counts whole seconds, so a 90,500 ms track gives a max of
                        // 90.
                        holder.audioSeekBar.setMax(mp.getDuration() / 1000);
                        holder.closeButton.setImageResource(R.drawable.ic_cross_blue);
                        holder.audioProgress.setVisibility(View.GONE);
                        // Counts down the track length in 1,000 ms steps. For a 90,500 ms track, a
                        // tick with 60,500 ms left shows 01:00 and sets the progress to (90,500 −
                        // 60,500) / 1,000 = 30.
                        countDownTimer = new CountDownTimer(mp.getDuration(), 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                holder.timerText.setText(formatTime(millisUntilFinished));
                                holder.audioSeekBar.setProgress((int) (mp.getDuration() - millisUntilFinished) / 1000);
                            }

                            @Override
                            public void onFinish() {

                            }
                        };
                        // Playback and the countdown start together, so the timer follows the
                        // audio position from its start.
                        mediaPlayer.start();
                        countDownTimer.start();
                    }
                }
            });
            mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    // percent runs from 0 to 100 and is scaled to the seek bar's seconds.
                    int buffered = percent * holder.audioSeekBar.getMax() / 100;
                    holder.audioSeekBar.setSecondaryProgress(buffered);
                    // Hides the spinner when everything is buffered or the buffered point is ahead
                    // of playback, and shows it once playback catches up. With a max of 90 at 50
                    // percent, buffered is 45, so the spinner shows only when progress reaches 45.
                    if (percent == 100) {
                        holder.audioProgress.setVisibility(View.GONE);
                    } else if (buffered > holder.audioSeekBar.getProgress()) {
                        holder.audioProgress.setVisibility(View.GONE);
                    } else {
                        holder.audioProgress.setVisibility(View.VISIBLE);
                    }
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Resets the row for the finished track; stopAudio then releases the player
                    // and clears the playing state.
                    holder.playButton.setImageResource(R.drawable.ic_play);
                    holder.timerText.setText(formatTime(mp.getDuration()));
                    holder.audioSeekBar.setProgress(0);
                    holder.audioSeekBar.setSecondaryProgress(0);
                    stopAudio(holder, position);
                }
            });
            // Returns at once. onPrepared, onBufferingUpdate and onCompletion run later, when the
            // player reports those events.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            mediaPlayer.release();
            mediaPlayer = null;
            holder.audioProgress.setVisibility(View.GONE);
            UiHelper.showBottomToast(context, context.getString(R.string.audio_failure), true);
            return;
        }
        // Recorded as soon as prepareAsync is queued, before playback actually starts, so a second
        // tap during preparation takes the stop branch.
        playingHolder = holder;
        playingPosition = position;
        items.get(position).isAudioPlaying = true;

    }

    /**
     * Formats a duration as mm:ss by treating it as an instant after the epoch in GMT; for
     * example, 75,000 ms gives 01:15. Only the minute and second fields are printed.
     */
    private String formatTime(long milliSecs) {

        // A zero duration returns 00:00 directly, without building a formatter.
        if (milliSecs == 0) {
            return "00:00";
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(milliSecs);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss");
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
            return simpleDateFormat.format(calendar.getTime());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Maps the server's media-type string to a view type. Any other string gives SERVICE_EMPTY
        // and therefore a blank row.
        switch (items.get(position).getMediaType()) {
            case "0": //txt
                return MEDIA_TYPE_TEXT_UPDATE;
            case "1":
                return MEDIA_TYPE_AUDIO_UPDATE;
            case "2":
                return MEDIA_TYPE_IMAGE_UPDATE;
            case "3":
                return MEDIA_TYPE_VIDEO_UPDATE;
            default:
                return SERVICE_EMPTY;


        }

    }


}
