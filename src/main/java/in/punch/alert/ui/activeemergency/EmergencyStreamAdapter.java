/*
 * Builds the scrolling feed of an emergency stream, where each EmergencyStreamEntry becomes one
 * card and one extra footer row closes the list. getItemViewType classifies an entry by its shared
 * flag, its getWhat() string and its media type. onCreateViewHolder inflates the matching layout
 * and holder, and onBindViewHolder fills it, using bindMoreOptions, bindMessageContent and
 * updateSubmitState for the parts user posts share. Audio playback is adapter-wide state: one
 * MediaPlayer, one CountDownTimer, and the controls and position of the playing row, so starting
 * one clip stops any other. Taps go to the ResponderChatListener or open the picture and video
 * viewer activities.
 */
package in.punch.alert.ui.activeemergency;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import in.punch.alert.R;
import in.punch.alert.api.v2.model.emergency.EmergencyStreamEntry;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.util.AppConstants;
import in.punch.alert.util.RoundedImageView;

import io.wax911.emojify.parser.EmojiParser;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Holders are typed as the base RecyclerView.ViewHolder because each view type uses a different
 * holder class. onBindViewHolder casts back using the same view type that onCreateViewHolder
 * switched on, so the two switches must stay in step.
 */
public class EmergencyStreamAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Media-type strings compared against getMediaType() in getItemViewType and in the shared-post
     * binding. As final fields set from literals they are constant expressions, which is what lets
     * them serve as case labels.
     */
    private final String TEXT_MESSAGE = "Text";
    private final String AUDIO_MESSAGE = "Audio";
    private final String IMAGE_MESSAGE = "Image";
    private final String VIDEO_MESSAGE = "Video";

    /**
     * View-type codes returned by getItemViewType and matched in both onCreateViewHolder and
     * onBindViewHolder. Each value must stay distinct and appear in all three switches, or a row
     * gets no holder or fails its cast.
     */
    private final static int HEADER = 0;
    private final static int EMERGENCY_TYPE = 1;
    private final static int EMERGENCY_PLAN = 2;
    private final static int EMERGENCY_UPDATE = 3;
    private final static int EMERGENCY_IMAGE_UPDATE = 4;
    private final static int EMERGENCY_AUDIO_UPDATE = 5;
    private final static int EMERGENCY_VIDEO_UPDATE = 6;
    private final static int EMERGENCY_LOCKDOWN = 7;
    private final static int USER_TEXT = 10;
    private final static int USER_VIDEO = 11;
    private final static int USER_IMAGE = 12;
    private final static int USER_AUDIO = 13;
    private final static int PULL_TO_REFRESH = 14;
    private final static int SHARED_POST = 15;
    private final static int NOTIFY = 16;

    /**
     * Starts as an empty list, but the constructor replaces it with the caller's list itself,
     * while setEntries stores a copy. playAudio and stopAudio write isAudioPlaying into items of
     * this list.
     */
    private List<EmergencyStreamEntry> entries = new ArrayList<>();

    private Context context;

    /**
     * Receives every outward action: plan taps, retry taps, card and option-icon taps, and the
     * chat-action tap.
     */
    private ResponderChatListener listener;

    /**
     * Updates the timer label and seek bar of the playing clip once per second. It is created in
     * onPrepared and cancelled by stopAudio and on detach.
     */
    private CountDownTimer countDownTimer;

    /**
     * The only player for the whole adapter. Non-null means a clip is being prepared or played,
     * and playAudio stops it before making a new one.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Index in entries of the row whose clip is playing, or -1 when none. It is paired with
     * playingControls so the previous row can be reset.
     */
    private int playingPosition = -1;

    /**
     * Views of the playing row, or null when nothing plays. It is set only after prepareAsync was
     * reached without an exception.
     */
    private ControlViews playingControls;

    /**
     * Reset to zero whenever stopAudio cancels the timer.
     */
    private int timerTicks = 0;

    /**
     * Together with isResponderView, decides whether bindMessageContent shows the chat action row
     * on chat messages.
     */
    private boolean showChatActions = false;

    /**
     * Turns on the responder-only parts: the option icon on posts and the chat action row. It also
     * gives the header title the extra submitter and role line.
     */
    private boolean isResponderView = false;

    /**
     * bindMoreOptions shows the option icon only when this is non-null as well as isResponderView
     * being set.
     */
    private String emergencyId;

    /**
     * Compared with the session's user id in the HEADER case. It must be non-null whenever
     * isResponderView is false, since equals is then called on it.
     */
    private String currentUserId;

    /**
     * Taken from the constructor's threadId and passed on to bindMessageContent.
     */
    private String streamId;

    /**
     * Holder for notification rows, the "... Notified" entries. It looks up the same view ids as
     * LockdownHolder, but only name, time, userDetail and userImage are bound.
     */
    protected class NotifyHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView name;
        private TextView time;
        private View divider;
        private CardView postParent;
        private RoundedImageView userImage;
        private TextView userDetail;

        public NotifyHolder(View v) {
            super(v);

            postParent = (CardView) v.findViewById(R.id.post_a);
            icon = (ImageView) v.findViewById(R.id.iv_emergency_type_icon);
            name = (TextView) v.findViewById(R.id.tv_emergency_name);
            time = (TextView) v.findViewById(R.id.tv_post_time);
            divider = v.findViewById(R.id.divider);
            userImage = (RoundedImageView) v.findViewById(R.id.iv_user_image);
            userDetail = (TextView) v.findViewById(R.id.tv_user_detail);
        }
    }

    /**
     * Holder for a shared post. The inherited PostHolder fields show who shared it; the fields
     * here show the original entry, its text, and one of three media areas for audio, image or
     * video.
     */
    protected class SharedPostHolder extends PostHolder {

        private CardView postParent;
        private TextView desc, name2, time2, role2;
        private RoundedImageView userPhoto;
        private TextView sharedDesc;
        private RelativeLayout audioParent;
        private RelativeLayout imageParent;
        private RelativeLayout videoParent;
        private ImageView playAudio;
        private SeekBar audioSeekBar;
        private TextView audioTimer;
        private ProgressBar audioProgress;
        private ImageView closeAudio;
        private ImageView selectedImage;
        private ImageView closeImage;
        private VideoView videoView;
        private ImageView closeVideo;
        private LinearLayout videoLayout;
        private LinearLayout updateExtraLayout;
        private View divider;
        private RoundedImageView footerImage;
        private TextView footerDetail;

        public SharedPostHolder(View v) {

            super(v);

            postParent = (CardView) v.findViewById(R.id.post_parent);
            desc = (TextView) v.findViewById(R.id.tv_post_desc);
            userPhoto = (RoundedImageView) v.findViewById(R.id.iv_user_type_photo_shared);
            name2 = (TextView) v.findViewById(R.id.tv_user_update_name);
            role2 = (TextView) v.findViewById(R.id.tv_user_update_role);
            time2 = (TextView) v.findViewById(R.id.tv_post_update_time);
            sharedDesc = (TextView) v.findViewById(R.id.tv_shared_post_desc);
            audioParent = (RelativeLayout) v.findViewById(R.id.audio_parent);
            playAudio = (ImageView) v.findViewById(R.id.iv_play_audio);
            audioProgress = (ProgressBar) v.findViewById(R.id.pb_audio);
            audioSeekBar = (SeekBar) v.findViewById(R.id.sb_audio_seekbar);
            audioTimer = (TextView) v.findViewById(R.id.tv_timer);
            closeAudio = (ImageView) v.findViewById(R.id.iv_close_audio_fragment);
            imageParent = (RelativeLayout) v.findViewById(R.id.image_parent);
            selectedImage = (ImageView) v.findViewById(R.id.iv_selected_image);
            closeImage = (ImageView) v.findViewById(R.id.iv_close_image_fragment);
            videoParent = (RelativeLayout) v.findViewById(R.id.video_parent);
            videoLayout = (LinearLayout) v.findViewById(R.id.ll_video_view);
            videoView = (VideoView) v.findViewById(R.id.vv_selected_video);
            closeVideo = (ImageView) v.findViewById(R.id.iv_close_video_fragment);
            updateExtraLayout = (LinearLayout) v.findViewById(R.id.ll_update_extra_layout);
            divider = v.findViewById(R.id.divider);
            footerImage = (RoundedImageView) v.findViewById(R.id.iv_user_update_footer_image);
            footerDetail = (TextView) v.findViewById(R.id.tv_user_update_footer_detail);
        }
    }

    /**
     * Holder for the footer row added by getItemCount; onBindViewHolder sets its single label.
     */
    protected class PullToRefreshHolder extends RecyclerView.ViewHolder {

        TextView label;

        public PullToRefreshHolder(View v) {
            super(v);

            label = (TextView) v.findViewById(R.id.tv_pull_to_refresh);
        }
    }

    /**
     * Holder for "Lockdown" and "Out of Lockdown" entries; the icon switches between the two
     * lockdown drawables.
     */
    protected class LockdownHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView name;
        private TextView time;
        private View divider;
        private CardView postParent;
        private RoundedImageView userImage;
        private TextView userDetail;

        public LockdownHolder(View v) {
            super(v);

            postParent = (CardView) v.findViewById(R.id.post_a);
            icon = (ImageView) v.findViewById(R.id.iv_emergency_type_icon);
            name = (TextView) v.findViewById(R.id.tv_emergency_name);
            time = (TextView) v.findViewById(R.id.tv_post_time);
            divider = v.findViewById(R.id.divider);
            userImage = (RoundedImageView) v.findViewById(R.id.iv_user_image);
            userDetail = (TextView) v.findViewById(R.id.tv_user_detail);
        }
    }

    /**
     * Holder for user video posts. bindMessageContent toggles videoParent and viewLayout, and
     * tapping videoLayout opens the video viewer.
     */
    protected class UserVideoHolder extends PostHolder {

        private CardView postParent;
        private TextView desc;
        private RelativeLayout videoParent;
        private VideoView videoView;
        private ImageView closeFragment;
        private LinearLayout videoLayout;
        private TextView viewText;
        private LinearLayout viewLayout;

        public UserVideoHolder(View v) {
            super(v);

            videoView = (VideoView) v.findViewById(R.id.vv_selected_video);
            closeFragment = (ImageView) v.findViewById(R.id.iv_close_fragment);
            desc = (TextView) v.findViewById(R.id.tv_post_desc);
            videoLayout = (LinearLayout) v.findViewById(R.id.ll_video_view);
            postParent = (CardView) v.findViewById(R.id.post_parent);
            viewText = (TextView) v.findViewById(R.id.tv_view);
            viewLayout = (LinearLayout) v.findViewById(R.id.view);
            videoParent = (RelativeLayout) v.findViewById(R.id.video);

        }
    }

    /**
     * Holder for user image posts; imageParent is the media area that bindMessageContent shows or
     * hides.
     */
    protected class UserImageHolder extends PostHolder {

        private CardView postParent;
        private TextView desc;
        private ImageView selectedImage;
        private ImageView closeFragment;
        private TextView viewText;
        private LinearLayout viewLayout;
        private RelativeLayout imageParent;

        public UserImageHolder(View v) {

            super(v);

            selectedImage = (ImageView) v.findViewById(R.id.iv_selected_image);
            closeFragment = (ImageView) v.findViewById(R.id.iv_close_fragment);
            desc = (TextView) v.findViewById(R.id.tv_post_desc);
            postParent = (CardView) v.findViewById(R.id.post_parent);
            viewText = (TextView) v.findViewById(R.id.tv_view);
            viewLayout = (LinearLayout) v.findViewById(R.id.view);
            imageParent = (RelativeLayout) v.findViewById(R.id.image);
        }
    }

    /**
     * Holder for user audio posts. Its play button, seek bar, timer, close icon and spinner are
     * grouped into ControlViews for playback.
     */
    protected class UserAudioHolder extends PostHolder {

        private ImageView playAudio;
        private SeekBar seekBar;
        private TextView timer;
        private TextView desc;
        private CardView postParent;
        private ImageView closeFragment;
        private ProgressBar audioProgress;
        private TextView viewText;
        private LinearLayout viewLayout;
        private RelativeLayout audioLayout;

        public UserAudioHolder(View v) {
            super(v);
            playAudio = (ImageView) v.findViewById(R.id.iv_play_audio);
            seekBar = (SeekBar) v.findViewById(R.id.sb_audio_seekbar);
            timer = (TextView) v.findViewById(R.id.tv_timer);
            desc = (TextView) v.findViewById(R.id.tv_post_desc);
            closeFragment = (ImageView) v.findViewById(R.id.iv_close_fragment);
            audioProgress = (ProgressBar) v.findViewById(R.id.pb_audio);
            postParent = (CardView) v.findViewById(R.id.post_parent);
            viewText = (TextView) v.findViewById(R.id.tv_view);
            viewLayout = (LinearLayout) v.findViewById(R.id.view);
            audioLayout = (RelativeLayout) v.findViewById(R.id.audio);

        }
    }

    /**
     * Holder for user text posts, which covers attendance reports, text messages and chat messages
     * that have no other matching media type.
     */
    protected class UserTextHolder extends PostHolder {

        private TextView desc;
        private CardView postParent;
        private TextView viewText;
        private LinearLayout viewLayout;

        public UserTextHolder(View v) {
            super(v);

            desc = (TextView) v.findViewById(R.id.tv_post_desc);
            postParent = (CardView) v.findViewById(R.id.post_parent);
            viewText = (TextView) v.findViewById(R.id.tv_view);
            viewLayout = (LinearLayout) v.findViewById(R.id.view);
        }
    }

    /**
     * Base holder for user-posted rows. It holds the poster's avatar, name, role and time, the
     * option icon, and the progress bar that updateSubmitState shows while an entry is submitting.
     */
    protected class PostHolder extends RecyclerView.ViewHolder {

        protected ImageView moreOptions;
        protected TextView name, time, role;
        protected RoundedImageView avatar;
        protected ProgressBar progress;

        public PostHolder(View v) {
            super(v);

            avatar = (RoundedImageView) v.findViewById(R.id.iv_user_photo);
            name = (TextView) v.findViewById(R.id.tv_user_name);
            role = (TextView) v.findViewById(R.id.tv_user_role);
            time = (TextView) v.findViewById(R.id.tv_post_time);
            moreOptions = (ImageView) v.findViewById(R.id.iv_more_options);
            progress = (ProgressBar) v.findViewById(R.id.pb_post);
        }
    }

    /**
     * Base holder for "Emergency Update" cards; the image, audio and video variants extend it and
     * add their media views.
     */
    protected class EmergencyUpdateHolder extends RecyclerView.ViewHolder {

        protected ImageView icon;
        protected TextView name, time;
        protected TextView desc;
        protected View divider;
        protected RoundedImageView userImage;
        protected TextView userDetail;
        protected CardView postParent;
        protected ImageView moreOptions;

        public EmergencyUpdateHolder(View v) {
            super(v);

            icon = (ImageView) v.findViewById(R.id.iv_emergency_type_icon);
            name = (TextView) v.findViewById(R.id.tv_emergency_name);
            time = (TextView) v.findViewById(R.id.tv_post_time);
            moreOptions = (ImageView) v.findViewById(R.id.iv_more_options);
            desc = (TextView) v.findViewById(R.id.tv_post_desc);
            divider = v.findViewById(R.id.divider);
            userImage = (RoundedImageView) v.findViewById(R.id.iv_user_image);
            userDetail = (TextView) v.findViewById(R.id.tv_user_detail);
            postParent = (CardView) v.findViewById(R.id.post_parent);
        }
    }

    protected class VideoUpdateHolder extends EmergencyUpdateHolder {

        private VideoView videoView;
        private ImageView closeFragment;
        private LinearLayout videoLayout;
        private TextView desc4;

        public VideoUpdateHolder(View v) {
            super(v);

            videoView = (VideoView) v.findViewById(R.id.vv_selected_video);
            closeFragment = (ImageView) v.findViewById(R.id.iv_close_fragment);
            // desc4 looks up the same id as the inherited desc, so both fields name the same view.
            desc4 = (TextView) v.findViewById(R.id.tv_post_desc);
            videoLayout = (LinearLayout) v.findViewById(R.id.ll_video_view);
        }
    }

    /**
     * Holder for image updates. desc3 and postParent3 resolve the same ids as the inherited desc
     * and postParent.
     */
    protected class ImageUpdateHolder extends EmergencyUpdateHolder {

        private ImageView selectedImage;
        private ImageView closeFragment;
        private TextView desc3;
        private CardView postParent3;

        public ImageUpdateHolder(View v) {
            super(v);

            selectedImage = (ImageView) v.findViewById(R.id.iv_selected_image);
            closeFragment = (ImageView) v.findViewById(R.id.iv_close_fragment);
            desc3 = (TextView) v.findViewById(R.id.tv_post_desc);
            postParent3 = (CardView) v.findViewById(R.id.post_parent);
        }
    }

    /**
     * Holder for audio updates. desc2 and postParent2 resolve the same ids as the inherited desc
     * and postParent, and the playback views are grouped into ControlViews when bound.
     */
    protected class AudioUpdateHolder extends EmergencyUpdateHolder {

        private ImageView playAudio;
        private SeekBar seekBar;
        private TextView timer;
        private TextView desc2;
        private ImageView closeFragment;
        private ProgressBar audioProgress;
        private CardView postParent2;

        public AudioUpdateHolder(View v) {
            super(v);

            playAudio = (ImageView) v.findViewById(R.id.iv_play_audio);
            seekBar = (SeekBar) v.findViewById(R.id.sb_audio_seekbar);
            timer = (TextView) v.findViewById(R.id.tv_timer);
            desc2 = (TextView) v.findViewById(R.id.tv_post_desc);
            closeFragment = (ImageView) v.findViewById(R.id.iv_close_fragment);
            audioProgress = (ProgressBar) v.findViewById(R.id.pb_audio);
            postParent2 = (CardView) v.findViewById(R.id.post_parent);
        }
    }

    /**
     * Holder for the "Emergency Reported" header row.
     */
    class HeaderHolder extends RecyclerView.ViewHolder {
        private TextView title;

        public HeaderHolder(View v) {
            super(v);

            title = (TextView) v.findViewById(R.id.tv_emergency_header);
        }
    }

    class EmergencyTypeHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView name;
        private TextView time;
        private View divider;
        private RoundedImageView userImage;
        private TextView userDetail;
        private final TextView streamDescription;

        public EmergencyTypeHolder(View v) {
            super(v);

            icon = (ImageView) v.findViewById(R.id.iv_emergency_type_icon);
            name = (TextView) v.findViewById(R.id.tv_emergency_name);
            time = (TextView) v.findViewById(R.id.tv_post_time);
            divider = v.findViewById(R.id.divider);
            userImage = (RoundedImageView) v.findViewById(R.id.iv_user_image);
            userDetail = (TextView) v.findViewById(R.id.tv_user_detail);
            streamDescription = (TextView) v.findViewById(R.id.tv_stream_desc);
        }
    }

    /**
     * Holder for plan, document and lockdown plan rows; viewText is the tap target that reports
     * the entry's media URL and label.
     */
    class PlanHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView name;
        private TextView time;
        private View divider;
        private TextView viewText;

        public PlanHolder(View v) {
            super(v);

            icon = (ImageView) v.findViewById(R.id.iv_plan_icon);
            name = (TextView) v.findViewById(R.id.tv_emergency_name);
            time = (TextView) v.findViewById(R.id.tv_post_time);
            divider = v.findViewById(R.id.divider);
            viewText = (TextView) v.findViewById(R.id.tv_view);
        }
    }

    /**
     * Stores the stream identity and the two display flags used throughout binding: id becomes
     * emergencyId, threadId becomes streamId, and areOptionsVisible becomes showChatActions.
     */
    public EmergencyStreamAdapter(Context context, List<EmergencyStreamEntry> entries, ResponderChatListener listener, String id, String currentUserId, String threadId, boolean areOptionsVisible, boolean isResponderView) {
        super();
        this.entries.clear();
        // Keeps a reference to the caller's list rather than a copy, so changes the caller makes
        // to it show up the next time rows are bound.
        this.entries = entries;
        this.context = context;
        this.emergencyId = id;
        this.listener = listener;
        this.currentUserId = currentUserId;
        streamId = threadId;
        this.showChatActions = areOptionsVisible;
        this.isResponderView = isResponderView;
    }

    /**
     * Copies the given list, so later changes by the caller do not reach the adapter until this is
     * called again. It then redraws every row.
     */
    public void setEntries(List<EmergencyStreamEntry> entries) {

        this.entries = new ArrayList<>(entries);
        notifyDataSetChanged();
    }

    /**
     * Inflates the layout for the view type and wraps it in its holder. Every inflate passes
     * attachToRoot false because RecyclerView attaches the row itself. The null at the end is not
     * reached for any code that getItemViewType returns.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        switch (viewType) {
            case HEADER:

                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_emergency_stream_category, parent, false);
                return new HeaderHolder(v);
            case EMERGENCY_TYPE:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_emergency_stream_emergency_type, parent, false);
                return new EmergencyTypeHolder(v);
            case EMERGENCY_PLAN:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_emergency_stream_emergency_plan, parent, false);
                return new PlanHolder(v);
            case EMERGENCY_UPDATE:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_emergency_stream_emergency_update, parent, false);
                return new EmergencyUpdateHolder(v);
            case EMERGENCY_IMAGE_UPDATE:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_emergency_stream_emergency_update_image, parent, false);
                return new ImageUpdateHolder(v);
            case EMERGENCY_AUDIO_UPDATE:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_emergency_stream_emergency_update_audio, parent, false);
                return new AudioUpdateHolder(v);
            case EMERGENCY_VIDEO_UPDATE:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_emergency_stream_emergency_update_video, parent, false);
                return new VideoUpdateHolder(v);
            case EMERGENCY_LOCKDOWN:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_emergency_stream_emergency_lockdown, parent, false);
                return new LockdownHolder(v);
            case USER_TEXT:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_emergency_stream_update_text, parent, false);
                return new UserTextHolder(v);
            case USER_VIDEO:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_emergency_stream_update_video, parent, false);
                return new UserVideoHolder(v);
            case USER_IMAGE:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_emergency_stream_update_image, parent, false);
                return new UserImageHolder(v);
            case USER_AUDIO:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_emergency_stream_update_audio, parent, false);
                return new UserAudioHolder(v);
            case PULL_TO_REFRESH:
                // The footer uses a placeholder layout whose only bound view is the
                // pull-to-refresh label.
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dummy_view, parent, false);
                return new PullToRefreshHolder(v);
            case SHARED_POST:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_emergency_stream_emergency_share, parent, false);
                return new SharedPostHolder(v);
            case NOTIFY:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_emergency_stream_emergency_notify, parent, false);
                return new NotifyHolder(v);
        }

        return null;
    }

    /**
     * Fills a holder using the same view-type decision that created it. Click listeners capture
     * the bind-time position and entry, and the listeners set here replace those the recycled view
     * held for an earlier row.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        switch (getItemViewType(position)) {
            case HEADER:
                String temp;
                HeaderHolder hHolder = (HeaderHolder) holder;
                if (isResponderView || currentUserId.equals(SessionManager.getInstance().getUserId())) {
                    temp = entries.get(position).getMediaLabel() + "\n" + entries.get(position).getLine2() + " (" + entries.get(position).getSubmittedByUserRoleLabel() + ")";
                } else {
                    temp = entries.get(position).getMediaLabel();
                }

                hHolder.title.setText(temp);
                break;
            case EMERGENCY_TYPE:
                final EmergencyStreamEntry entry1 = entries.get(position);
                EmergencyTypeHolder eHolder = (EmergencyTypeHolder) holder;

                // parseToUnicode turns emoji codes in the text into Unicode emoji before display.
                eHolder.name.setText(EmojiParser.INSTANCE.parseToUnicode(entry1.getLine1()));
                eHolder.streamDescription.setText(entry1.getLine2());
                eHolder.userDetail.setText(entry1.getSubmittedByUserName() + " - " + entry1.getSubmittedByUserRoleLabel());
                eHolder.time.setText(entries.get(position).getAgedDate());
                Glide.with(context)
                        .asBitmap()
                        .load(entry1.getSubmittedByUserImageURL())
                        .into(eHolder.userImage);

                break;
            case EMERGENCY_PLAN:
                PlanHolder holder1 = (PlanHolder) holder;

                holder1.name.setText(entries.get(position).getMediaLabel());
                holder1.time.setText(entries.get(position).getAgedDate());
                // The tap reads the entry at the bound position when it fires and reports that
                // entry's media URL and label to the listener.
                holder1.viewText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onStatusChanged(entries.get(position).getMediaURL(), entries.get(position).getMediaLabel());
                    }
                });
                break;
            case EMERGENCY_UPDATE:
                final EmergencyStreamEntry entry2 = entries.get(position);
                EmergencyUpdateHolder updateHolder = (EmergencyUpdateHolder) holder;

                updateHolder.userDetail.setText(entry2.getSubmittedByUserName() + " - " + entry2.getSubmittedByUserRoleLabel());

                Glide.with(context)
                        .asBitmap()
                        .load(entry2.getSubmittedByUserImageURL())
                        .into(updateHolder.userImage);

                // Every update variant uses the same fixed title string; the update's own text
                // goes into desc instead.
                updateHolder.name.setText(holder.itemView.getContext().getString(R.string.emergency_update));
                updateHolder.time.setText(entry2.getAgedDate());

                updateHolder.desc.setText(EmojiParser.INSTANCE.parseToUnicode(entry2.getLine1()));

                // The option icon and card taps are wired only in responder view with an emergency
                // id; see bindMoreOptions.
                bindMoreOptions(updateHolder.moreOptions, updateHolder.postParent, entry2);
                // Linkify runs after setText because new text replaces any link spans. It makes
                // web addresses, e-mail addresses, phone numbers and map addresses in the text
                // tappable.
                Linkify.addLinks(updateHolder.desc, Linkify.ALL);
                break;
            case EMERGENCY_IMAGE_UPDATE:
                final EmergencyStreamEntry entry3 = entries.get(position);
                ImageUpdateHolder holder3 = (ImageUpdateHolder) holder;

                holder3.userDetail.setText(entry3.getSubmittedByUserName() + " - " + entry3.getSubmittedByUserRoleLabel());

                Glide.with(context)
                        .asBitmap()
                        .load(entry3.getSubmittedByUserImageURL())
                        .into(holder3.userImage);

                holder3.name.setText(holder.itemView.getContext().getString(R.string.emergency_update));
                holder3.time.setText(entry3.getAgedDate());

                if (!entry3.getLine1().isEmpty()) {
                    holder3.desc3.setVisibility(View.VISIBLE);

                    holder3.desc3.setText(EmojiParser.INSTANCE.parseToUnicode(entry3.getLine1()));
                } else
                    holder3.desc3.setVisibility(View.GONE);

                // The layout's close icon is kept invisible here, because the stream only displays
                // media.
                holder3.closeFragment.setVisibility(View.INVISIBLE);

                Glide.with(context)
                        .load(entry3.getMediaURL())
                        .into(holder3.selectedImage);

                // Opens the full-screen picture viewer with the remote URL under the "image_glide"
                // extra.
                holder3.selectedImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ShowPictureActivity.class);
                        intent.putExtra("image_glide", entry3.getMediaURL());
                        context.startActivity(intent);
                    }
                });

                bindMoreOptions(holder3.moreOptions, holder3.postParent3, entry3);
                Linkify.addLinks(holder3.desc3, Linkify.ALL);
                break;
            case EMERGENCY_AUDIO_UPDATE:
                final AudioUpdateHolder holder2 = (AudioUpdateHolder) holder;
                final EmergencyStreamEntry entry4 = entries.get(position);

                holder2.userDetail.setText(entry4.getSubmittedByUserName() + " - " + entry4.getSubmittedByUserRoleLabel());

                Glide.with(context)
                        .asBitmap()
                        .load(entry4.getSubmittedByUserImageURL())
                        .into(holder2.userImage);

                holder2.name.setText(holder.itemView.getContext().getString(R.string.emergency_update));
                holder2.time.setText(entry4.getAgedDate());

                if (!entry4.getLine1().isEmpty()) {
                    holder2.desc2.setVisibility(View.VISIBLE);
                    holder2.desc2.setText(EmojiParser.INSTANCE.parseToUnicode(entry4.getLine1()));
                } else
                    holder2.desc2.setVisibility(View.GONE);

                holder2.closeFragment.setVisibility(View.INVISIBLE);

                // Groups this row's playback views so playAudio and stopAudio can update them, and
                // so a later clip can reset this row through playingControls.
                final ControlViews controls2 = new ControlViews(holder2.playAudio, holder2.seekBar, holder2.timer, holder2.closeFragment, holder2.audioProgress);

                holder2.playAudio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // One button toggles playback. With a non-empty URL and nothing playing, a
                        // tap starts the clip; while this entry's isAudioPlaying is true, a tap
                        // stops it. isAudioPlaying turns true as soon as preparation begins, so a
                        // second tap during buffering also stops it. With no URL and nothing
                        // playing, a tap does nothing.
                        if (entry4.getMediaURL() != null && !entry4.getMediaURL().isEmpty() && !entry4.isAudioPlaying)
                            playAudio(entry4.getMediaURL(), controls2, position);
                        else if (entry4.isAudioPlaying)
                            stopAudio(controls2, position);
                    }
                });

                bindMoreOptions(holder2.moreOptions, holder2.postParent2, entry4);
                Linkify.addLinks(holder2.desc2, Linkify.ALL);
                break;
            case EMERGENCY_VIDEO_UPDATE:
                final EmergencyStreamEntry entry5 = entries.get(position);
                VideoUpdateHolder holder4 = (VideoUpdateHolder) holder;

                holder4.userDetail.setText(entry5.getSubmittedByUserName() + " - " + entry5.getSubmittedByUserRoleLabel());

                Glide.with(context)
                        .asBitmap()
                        .load(entry5.getSubmittedByUserImageURL())
                        .into(holder4.userImage);

                holder4.name.setText(holder.itemView.getContext().getString(R.string.emergency_update));
                holder4.time.setText(entry5.getAgedDate());

                if (!entry5.getLine1().trim().isEmpty()) {
                    holder4.desc4.setVisibility(View.VISIBLE);
                    holder4.desc4.setText(EmojiParser.INSTANCE.parseToUnicode(entry5.getLine1()));
                } else
                    holder4.desc4.setVisibility(View.GONE);

                holder4.closeFragment.setVisibility(View.INVISIBLE);

                // Tapping the video area opens the video viewer with the entry's remote URL.
                holder4.videoLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ShowVideoActivity.class);
                        intent.putExtra(AppConstants.EXTRA_VIDEO_URL, entry5.getMediaURL());
                        context.startActivity(intent);
                    }
                });

                bindMoreOptions(holder4.moreOptions, holder4.postParent, entry5);
                Linkify.addLinks(holder4.desc4, Linkify.ALL);
                break;
            case EMERGENCY_LOCKDOWN:
                final EmergencyStreamEntry entry6 = entries.get(position);
                LockdownHolder holder6 = (LockdownHolder) holder;

                // Any value other than "Lockdown" gets the off icon; from getItemViewType that
                // value is "Out of Lockdown".
                if (entry6.getWhat().equals("Lockdown"))
                    holder6.icon.setImageResource(R.drawable.lockdown_on);
                else
                    holder6.icon.setImageResource(R.drawable.lockdown_off);

                holder6.name.setText(entry6.getWhat());
                holder6.time.setText(entry6.getAgedDate());
                holder6.userDetail.setText(entry6.getSubmittedByUserName() + " - " + entry6.getSubmittedByUserRoleLabel());
                Glide.with(context)
                        .asBitmap()
                        .load(entry6.getSubmittedByUserImageURL())
                        .into(holder6.userImage);
                break;
            case USER_TEXT:
                final EmergencyStreamEntry entry7 = entries.get(position);
                UserTextHolder textHolder = (UserTextHolder) holder;

                textHolder.name.setText(entry7.getSubmittedByUserName());
                textHolder.role.setText(entry7.getSubmittedByUserRoleLabel());
                Glide.with(context)
                        .asBitmap()
                        .load(entry7.getSubmittedByUserImageURL())
                        .into(textHolder.avatar);
                textHolder.time.setText(entry7.getAgedDate());

                // Wires the option icon and the card only in responder view with an emergency id.
                bindMoreOptions(textHolder.moreOptions, textHolder.postParent, entry7);
                // Sets the description's text and visibility. No media layouts are passed because
                // the text card has none.
                bindMessageContent(textHolder.viewLayout, textHolder.viewText, textHolder.desc, streamId, currentUserId, entry7, null, null, null);
                updateSubmitState(entry7, textHolder.progress, textHolder.time, textHolder.moreOptions);

                if (entry7.getWhat().equals("User Submitted Content - Attendance Report")) {
                    textHolder.desc.setText(EmojiParser.INSTANCE.parseToUnicode(entry7.getLine1()));
                    textHolder.desc.setTextColor(ContextCompat.getColor(textHolder.itemView.getContext(), R.color.ab_red));
                } else
                    textHolder.desc.setTextColor(ContextCompat.getColor(textHolder.itemView.getContext(), R.color.navy));

                Linkify.addLinks(textHolder.desc, Linkify.ALL);
                break;
            case USER_VIDEO:
                final EmergencyStreamEntry entry8 = entries.get(position);
                UserVideoHolder videoHolder = (UserVideoHolder) holder;

                videoHolder.name.setText(entry8.getSubmittedByUserName());
                videoHolder.role.setText(entry8.getSubmittedByUserRoleLabel());
                videoHolder.time.setText(entry8.getAgedDate());

                Glide.with(context)
                        .asBitmap()
                        .load(entry8.getSubmittedByUserImageURL())
                        .into(videoHolder.avatar);

                videoHolder.closeFragment.setVisibility(View.INVISIBLE);

                // Prefers the remote URL. A post not yet uploaded falls back to its local
                // videoPath under a separate extra, and with neither the tap does nothing.
                videoHolder.videoLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (entry8.getMediaURL() != null) {
                            Intent intent = new Intent(context, ShowVideoActivity.class);
                            intent.putExtra(AppConstants.EXTRA_VIDEO_URL, entry8.getMediaURL());
                            context.startActivity(intent);
                        } else if (entries.get(position).videoPath != null) {
                            Intent intent = new Intent(context, ShowVideoActivity.class);
                            intent.putExtra(AppConstants.EXTRA_VIDEO_PATH, entry8.videoPath);
                            context.startActivity(intent);
                        }
                    }
                });

                bindMoreOptions(videoHolder.moreOptions, videoHolder.postParent, entry8);
                bindMessageContent(videoHolder.viewLayout, videoHolder.viewText, videoHolder.desc, streamId, currentUserId, entry8, null, null, videoHolder.videoParent);
                updateSubmitState(entry8, videoHolder.progress, videoHolder.time, videoHolder.moreOptions);
                break;
            case USER_IMAGE:
                final EmergencyStreamEntry entry9 = entries.get(position);
                final UserImageHolder imageHolder = (UserImageHolder) holder;

                imageHolder.name.setText(entry9.getSubmittedByUserName());
                imageHolder.role.setText(entry9.getSubmittedByUserRoleLabel());

                Glide.with(context)
                        .asBitmap()
                        .load(entry9.getSubmittedByUserImageURL())
                        .into(imageHolder.avatar);

                imageHolder.closeFragment.setVisibility(View.INVISIBLE);
                imageHolder.time.setText(entry9.getAgedDate());

                // Tries three sources in order: the remote URL through Glide, then a local file
                // decoded directly, and otherwise an empty image.
                if (entry9.getMediaURL() != null && !entry9.getMediaURL().isEmpty())
                    Glide.with(context)
                            .load(entry9.getMediaURL())
                            .into(imageHolder.selectedImage);
                else if (entry9.imageFile != null && !entry9.imageFile.isEmpty()) {
                    // Clearing the Glide request first stops an earlier load for this recycled
                    // view from replacing the local bitmap when it finishes.
                    Glide.with(context).clear(imageHolder.selectedImage);
                    File file = new File(entry9.imageFile);
                    BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), bmOptions);
                    imageHolder.selectedImage.setImageBitmap(bitmap);
                } else {
                    Glide.with(context).clear(imageHolder.selectedImage);
                    imageHolder.selectedImage.setImageDrawable(null);
                }

                imageHolder.selectedImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ShowPictureActivity.class);

                        // The viewer receives either the remote URL under "image_glide" or the
                        // local path under "image", matching the source used above. With neither,
                        // it opens with no image extra.
                        if (entry9.getMediaURL() != null && !entry9.getMediaURL().isEmpty())
                            intent.putExtra("image_glide", entry9.getMediaURL());
                        else if (entries.get(position).imageFile != null)
                            intent.putExtra("image", entry9.imageFile);

                        context.startActivity(intent);
                    }
                });

                bindMoreOptions(imageHolder.moreOptions, imageHolder.postParent, entry9);
                bindMessageContent(imageHolder.viewLayout, imageHolder.viewText, imageHolder.desc, streamId, currentUserId, entry9, imageHolder.imageParent, null, null);
                updateSubmitState(entry9, imageHolder.progress, imageHolder.time, imageHolder.moreOptions);
                break;
            // The outer header shows who shared the entry, with what text and when, using the
            // shared-by fields; the inner part shows the original entry.
            case SHARED_POST:
                final EmergencyStreamEntry entry10 = entries.get(position);
                final SharedPostHolder sharedHolder = (SharedPostHolder) holder;

                // Loads the sharer's photo into the inherited avatar.
                Glide.with(context)
                        .asBitmap()
                        .load(entry10.getSharedByUserImage())
                        .into(sharedHolder.avatar);
                sharedHolder.name.setText(entry10.getSharedByName());
                sharedHolder.role.setText(entry10.getSharedByRole());
                sharedHolder.desc.setText(entry10.getSharedWithText());
                sharedHolder.time.setText(entry10.getSharedDateAged());

                // An original that was an emergency update shows a fixed photo, its title and no
                // role, and moves the submitter to the footer. Any other original shows the
                // submitter's photo, name and role in the inner header and hides the footer.
                if (entry10.getWhat().equals("Emergency Update")) {
                    sharedHolder.userPhoto.setImageResource(R.drawable.shared_user_photo);
                    sharedHolder.name2.setText(entry10.getTitle());
                    sharedHolder.role2.setVisibility(View.GONE);
                    sharedHolder.updateExtraLayout.setVisibility(View.VISIBLE);

                    Glide.with(context)
                            .asBitmap()
                            .load(entry10.getSubmittedByUserImageURL())
                            .into(sharedHolder.footerImage);

                    sharedHolder.footerDetail.setText(entry10.getSubmittedByUserName() + " - " + entry10.getSubmittedByUserRoleLabel());
                } else {
                    Glide.with(context)
                            .asBitmap()
                            .load(entry10.getSubmittedByUserImageURL())
                            .into(sharedHolder.userPhoto);
                    sharedHolder.name2.setText(entry10.getSubmittedByUserName());
                    sharedHolder.role2.setVisibility(View.VISIBLE);
                    sharedHolder.role2.setText(entry10.getSubmittedByUserRoleLabel());
                    sharedHolder.updateExtraLayout.setVisibility(View.GONE);
                }

                if (!entry10.getLine1().isEmpty()) {
                    sharedHolder.sharedDesc.setVisibility(View.VISIBLE);
                    sharedHolder.sharedDesc.setText(EmojiParser.INSTANCE.parseToUnicode(entry10.getLine1()));

                    if (entry10.getWhat().equals("User Submitted Content - Attendance Report"))
                        sharedHolder.sharedDesc.setTextColor(ContextCompat.getColor(sharedHolder.itemView.getContext(), R.color.ab_red));
                    else
                        sharedHolder.sharedDesc.setTextColor(ContextCompat.getColor(sharedHolder.itemView.getContext(), R.color.navy));
                } else
                    sharedHolder.sharedDesc.setVisibility(View.GONE);

                sharedHolder.time2.setText(entry10.getAgedDate());

                // getMediaType() must not be null here, because a switch on a null String throws
                // NullPointerException. Exactly one media area is shown for Audio, Image or Video;
                // any other value hides all three.
                switch (entry10.getMediaType()) {
                    case AUDIO_MESSAGE:
                        sharedHolder.audioParent.setVisibility(View.VISIBLE);
                        sharedHolder.videoParent.setVisibility(View.GONE);
                        sharedHolder.imageParent.setVisibility(View.GONE);

                        sharedHolder.closeAudio.setVisibility(View.INVISIBLE);

                        final ControlViews audioControls = new ControlViews(sharedHolder.playAudio, sharedHolder.audioSeekBar, sharedHolder.audioTimer, sharedHolder.closeAudio, sharedHolder.audioProgress);

                        // Uses the same play/stop toggle as the audio update card, keyed on the
                        // original entry's URL and isAudioPlaying flag.
                        sharedHolder.playAudio.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (entry10.getMediaURL() != null && !entry10.getMediaURL().isEmpty() && !entry10.isAudioPlaying)
                                    playAudio(entry10.getMediaURL(), audioControls, position);
                                else if (entry10.isAudioPlaying)
                                    stopAudio(audioControls, position);
                            }
                        });
                        break;
                    case IMAGE_MESSAGE:
                        sharedHolder.audioParent.setVisibility(View.GONE);
                        sharedHolder.videoParent.setVisibility(View.GONE);
                        sharedHolder.imageParent.setVisibility(View.VISIBLE);

                        sharedHolder.closeImage.setVisibility(View.INVISIBLE);

                        Glide.with(context)
                                .load(entry10.getMediaURL())
                                .into(sharedHolder.selectedImage);

                        sharedHolder.selectedImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, ShowPictureActivity.class);
                                intent.putExtra("image_glide", entry10.getMediaURL());
                                context.startActivity(intent);
                            }
                        });
                        break;
                    case VIDEO_MESSAGE:
                        sharedHolder.audioParent.setVisibility(View.GONE);
                        sharedHolder.videoParent.setVisibility(View.VISIBLE);
                        sharedHolder.imageParent.setVisibility(View.GONE);

                        sharedHolder.closeVideo.setVisibility(View.INVISIBLE);

                        sharedHolder.videoLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, ShowVideoActivity.class);
                                intent.putExtra(AppConstants.EXTRA_VIDEO_URL, entry10.getMediaURL());
                                context.startActivity(intent);
                            }
                        });
                        break;
                    default:
                        sharedHolder.audioParent.setVisibility(View.GONE);
                        sharedHolder.videoParent.setVisibility(View.GONE);
                        sharedHolder.imageParent.setVisibility(View.GONE);
                }
                bindMoreOptions(sharedHolder.moreOptions, sharedHolder.postParent, entry10);
                // Only the sharer's text is linkified here; sharedDesc is not.
                Linkify.addLinks(sharedHolder.desc, Linkify.ALL);
                break;
            case USER_AUDIO:
                final EmergencyStreamEntry entry11 = entries.get(position);
                final UserAudioHolder userAudioHolder = (UserAudioHolder) holder;

                userAudioHolder.name.setText(entry11.getSubmittedByUserName());
                userAudioHolder.role.setText(entry11.getSubmittedByUserRoleLabel());
                userAudioHolder.time.setText(entry11.getAgedDate());

                Glide.with(context)
                        .asBitmap()
                        .load(entry11.getSubmittedByUserImageURL())
                        .into(userAudioHolder.avatar);

                userAudioHolder.closeFragment.setVisibility(View.INVISIBLE);

                final ControlViews controls = new ControlViews(userAudioHolder.playAudio, userAudioHolder.seekBar, userAudioHolder.timer, userAudioHolder.closeFragment, userAudioHolder.audioProgress);

                userAudioHolder.playAudio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A remote URL is tried first, and a post not yet uploaded plays from its
                        // local AudioPath. While the entry is playing, a tap stops it.
                        if (entry11.getMediaURL() != null && !entry11.getMediaURL().isEmpty() && !entry11.isAudioPlaying)
                            playAudio(entry11.getMediaURL(), controls, position);
                        else if (entry11.AudioPath != null && !entry11.isAudioPlaying)
                            playAudio(entry11.AudioPath, controls, position);
                        else if (entry11.isAudioPlaying)
                            stopAudio(controls, position);
                    }
                });

                bindMoreOptions(userAudioHolder.moreOptions, userAudioHolder.postParent, entry11);
                // audioLayout is the media area that bindMessageContent shows or hides for this
                // row.
                bindMessageContent(userAudioHolder.viewLayout, userAudioHolder.viewText, userAudioHolder.desc, streamId, currentUserId, entry11, null, userAudioHolder.audioLayout, null);
                updateSubmitState(entry11, userAudioHolder.progress, userAudioHolder.time, userAudioHolder.moreOptions);
                break;
            case PULL_TO_REFRESH:
                final PullToRefreshHolder pullToRefreshHolder = (PullToRefreshHolder) holder;

                // getItemCount includes the footer, so the label appears only when there are at
                // least six entries. For example, 6 entries give 7 > 6; with 5 or fewer the footer
                // stays blank.
                if (getItemCount() > 6)
                    pullToRefreshHolder.label.setText("Pull to refresh");
                else
                    pullToRefreshHolder.label.setText("");
                break;
            case NOTIFY:
                final EmergencyStreamEntry entry12 = entries.get(position);
                final NotifyHolder notifyHolder = (NotifyHolder) holder;

                notifyHolder.name.setText(entry12.getTitle());
                notifyHolder.time.setText(entry12.getAgedDate());
                notifyHolder.userDetail.setText(entry12.getSubmittedByUserName() + " - " + entry12.getSubmittedByUserRoleLabel());
                Glide.with(context)
                        .asBitmap()
                        .load(entry12.getSubmittedByUserImageURL())
                        .into(notifyHolder.userImage);
                break;
        }
    }

    /**
     * Shows upload state, read from the aged-date text. "Submitting..." shows the spinner; "Retry"
     * makes the time red and tappable and shows a retry icon; any other value is treated as a
     * normal posted time.
     */
    private void updateSubmitState(final EmergencyStreamEntry entry, ProgressBar progress, final TextView time, final ImageView moreOptions) {
        if (entry.getAgedDate().equals("Submitting...")) {
            progress.setVisibility(View.VISIBLE);
            // Each branch sets or clears the time's click listener and colour because holders are
            // recycled. Without this, a row showing an ordinary time could keep a Retry handler
            // from its earlier entry.
            time.setOnClickListener(null);
            time.setTextColor(ContextCompat.getColor(time.getContext(), R.color.slate_grey));
            moreOptions.setImageResource(R.drawable.stream_more_options);
        } else if (entry.getAgedDate().equals("Retry")) {
            // Tapping the red time passes the entry to listener.onEntryRemoved.
            time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onEntryRemoved(entry);
                }
            });
            time.setTextColor(ContextCompat.getColor(time.getContext(), R.color.ab_red));
            moreOptions.setImageResource(R.drawable.stream_retry);
            progress.setVisibility(View.GONE);
        } else {
            // For an ordinary time, the listener is cleared, the spinner hidden, and the normal
            // colour and options icon restored.
            time.setOnClickListener(null);
            progress.setVisibility(View.GONE);
            time.setTextColor(ContextCompat.getColor(time.getContext(), R.color.slate_grey));
            moreOptions.setImageResource(R.drawable.stream_more_options);
        }
    }

    private void bindMessageContent(LinearLayout viewLayout, TextView viewText, final TextView desc, String streamId, String currentUserId, final EmergencyStreamEntry entry, RelativeLayout pictureLayout, RelativeLayout audioLayout, RelativeLayout videoLayout) {

        if (isResponderView && entry.getWhat().equals("Responder/Reported By User Chat Message") && showChatActions) {

            viewLayout.setVisibility(View.VISIBLE);
            desc.setVisibility(View.VISIBLE);
            desc.setText(EmojiParser.INSTANCE.parseToUnicode(entry.getLine1()));

            viewText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the action label calls listener.onRefresh2.
                    listener.onRefresh2();
                }
            });

            // Passing true hides the given media layouts (see setLayoutsVisible), so in this
            // branch only the text and the action row show.
            setLayoutsVisible(audioLayout, videoLayout, pictureLayout, true);

        } else {
            // Outside that case the action row is removed and the media area shown again, which
            // also undoes the hiding left on a recycled row.
            viewLayout.setVisibility(View.GONE);
            setLayoutsVisible(audioLayout, videoLayout, pictureLayout, false);

            if (entry.getWhat().equals("Responder/Reported By User Chat Message")) {
                if (!entry.getLine2().isEmpty()) {
                    desc.setVisibility(View.VISIBLE);
                    desc.setText(entry.getLine2());
                } else {
                    desc.setVisibility(View.GONE);
                }
            } else {
                if (entry.getMediaLabel().isEmpty()) {
                    if (!entry.getLine1().isEmpty()) {
                        desc.setVisibility(View.VISIBLE);

                        desc.setText(EmojiParser.INSTANCE.parseToUnicode(entry.getLine1()));
                    } else
                        desc.setVisibility(View.GONE);
                } else if (!entry.getMediaLabel().isEmpty()) {
                    desc.setVisibility(View.VISIBLE);

                    desc.setText(EmojiParser.INSTANCE.parseToUnicode(entry.getMediaLabel()));
                } else
                    desc.setVisibility(View.GONE);
            }
        }

        // Links are added after all text is set, on both the description and the action label.
        if (desc != null)
            Linkify.addLinks(desc, Linkify.ALL);

        if (viewText != null)
            Linkify.addLinks(viewText, Linkify.ALL);
    }

    // flag == true hides the media layouts, false shows them
    private void setLayoutsVisible(RelativeLayout audioLayout, RelativeLayout videoLayout, RelativeLayout pictureLayout, boolean flag) {
        // Any of the three layouts may be null, because each caller passes only the media area its
        // row has; a text post passes none.
        if (flag) {
            if (pictureLayout != null)
                pictureLayout.setVisibility(View.GONE);

            if (audioLayout != null)
                audioLayout.setVisibility(View.GONE);

            if (videoLayout != null)
                videoLayout.setVisibility(View.GONE);
        } else {
            if (pictureLayout != null)
                pictureLayout.setVisibility(View.VISIBLE);

            if (audioLayout != null)
                audioLayout.setVisibility(View.VISIBLE);

            if (videoLayout != null)
                videoLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns a row to its idle look and frees the shared player. It then marks the entry at pos
     * as not playing and clears the record of the playing row. pos must be a valid index into
     * entries, and controls must be non-null.
     */
    private void stopAudio(ControlViews controls, int pos) {
        if (null != countDownTimer) {
            countDownTimer.cancel();
            timerTicks = 0;
        }
        // The label shows the clip's full length, read before the player is released; with no
        // player it shows "00:00".
        controls.timeLabel.setText(formatDuration(null != mediaPlayer ? mediaPlayer.getDuration() : 0));
        controls.icon.setImageResource(R.drawable.audio_play);
        controls.actionIcon.setVisibility(View.INVISIBLE);
        controls.spinner.setVisibility(View.GONE);
        controls.seekBar.setProgress(0);
        controls.seekBar.setSecondaryProgress(0);
        // The player is stopped and released in that order, then nulled, so later checks of
        // mediaPlayer see no player.
        if (null != mediaPlayer) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Clearing this flag lets the next tap on that row start playback again.
        entries.get(pos).isAudioPlaying = false;
        playingControls = null;
        playingPosition = -1;
    }

    /**
     * Plays one clip at a time from a URL or a local path. It stops any current clip, builds a new
     * player, wires the prepare, buffering and completion callbacks, and starts asynchronous
     * preparation. The row counts as playing from that point. If an exception is thrown, the
     * player is released and the playing state is not set.
     */
    private void playAudio(String mediaUrl, final ControlViews controls, final int pos) {

        // Resets the previously playing row's controls before this row takes over the shared
        // player.
        if (null != mediaPlayer)
            stopAudio(playingControls, playingPosition);

        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // The spinner shows while the source is being prepared; onPrepared or the buffering
            // callback hides it.
            controls.spinner.setVisibility(View.VISIBLE);
            mediaPlayer.setDataSource(mediaUrl);

            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(final MediaPlayer mp) {
                    // Setup is skipped if the player is already playing.
                    if (!mediaPlayer.isPlaying()) {
                        controls.icon.setImageResource(R.drawable.audio_pause);
                        controls.timeLabel.setText(formatDuration(mp.getDuration()));
                        controls.seekBar.setProgress(0);
                        controls.seekBar.setSecondaryProgress(0);
                        controls.actionIcon.setVisibility(View.VISIBLE);
                        // The seek bar runs in whole seconds, so a 95,500 ms clip gives a maximum
                        // of 95.
                        controls.seekBar.setMax(mp.getDuration() / 1000);
                        controls.actionIcon.setImageResource(R.drawable.audio_close);
                        controls.spinner.setVisibility(View.GONE);
                        // The timer counts down from the clip length in 1 s steps. For example, on
                        // a tick with 60,500 ms left the label reads "01:00" and progress is
                        // (95,500 − 60,500) / 1000 = 35.
                        countDownTimer = new CountDownTimer(mp.getDuration(), 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                controls.timeLabel.setText(formatDuration(millisUntilFinished));
                                // seek bar progress is counted in seconds
                                controls.seekBar.setProgress(((int) (mp.getDuration() - millisUntilFinished)) / 1000);
                            }

                            // The end of the clip is handled by the player's completion listener,
                            // so the timer's finish does nothing.
                            @Override
                            public void onFinish() {

                            }
                        };
                        // The player and the timer start together, so the countdown tracks
                        // playback from the first second.
                        mediaPlayer.start();
                        countDownTimer.start();
                    }
                }
            });

            mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    // Hides the spinner once buffering reaches 100, or once the buffered
                    // position, in seconds, is above the seek bar's current progress value.
                    // Otherwise the spinner stays visible.
                    int bufferedSeconds = controls.seekBar.getMax() * percent / 100;
                    // With a maximum of 95 and 40 percent buffered, 95 * 40 / 100 = 38 s is
                    // marked; if progress is 35, then 38 > 35 and the spinner hides.
                    controls.seekBar.setSecondaryProgress(bufferedSeconds);
                    if (percent == 100)
                        controls.spinner.setVisibility(View.GONE);
                    else if (bufferedSeconds > controls.seekBar.getProgress())
                        controls.spinner.setVisibility(View.GONE);
                    else
                        controls.spinner.setVisibility(View.VISIBLE);
                }
            });

            // At the end of the clip the row's controls are reset, and stopAudio releases the
            // player and clears the playing state.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    controls.icon.setImageResource(R.drawable.audio_play);
                    controls.timeLabel.setText(formatDuration(mp.getDuration()));
                    controls.seekBar.setProgress(0);
                    controls.seekBar.setSecondaryProgress(0);
                    stopAudio(controls, pos);
                }
            });

            // Preparation runs asynchronously so the UI thread is not blocked while a remote
            // source loads; playback starts from onPrepared.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // The player is released and nulled so a later playAudio starts from no player; the
            // return skips recording this row as playing.
            controls.spinner.setVisibility(View.GONE);
            mediaPlayer.release();
            mediaPlayer = null;
            return;
        }
        // Recorded only once prepareAsync was reached, so a later playAudio or stopAudio can reset
        // this row.
        playingControls = controls;
        playingPosition = pos;
        entries.get(pos).isAudioPlaying = true;
    }

    // one extra row at the end for the pull-to-refresh footer
    @Override
    public int getItemCount() {
        return entries.size() + 1;
    }

    /**
     * Maps an entry to a view type. The footer position is checked first, so entries.get is never
     * called with the index one past the end.
     */
    @Override
    public int getItemViewType(int position) {
        // At this point position equals entries.size(); for example, with 4 entries, position 4 is
        // the footer.
        if (position == getItemCount() - 1)
            return PULL_TO_REFRESH;

        EmergencyStreamEntry entry = entries.get(position);

        // A shared entry always becomes a shared card, whatever its getWhat() value.
        if (entry.getShared() != null && entry.getShared().equals("1")) {
            return SHARED_POST;
        } else {
            // getWhat() must not be null, because a switch on a null String throws
            // NullPointerException. A value with no matching case falls through to USER_TEXT at
            // the end.
            switch (entry.getWhat()) {
                case "Emergency Reported":
                    return HEADER;
                case "Emergency Type (Category)":
                    return EMERGENCY_TYPE;
                case "Emergency Plan":
                case "Emergency Document":
                case "Lockdown Plan":
                    return EMERGENCY_PLAN;
                case "Emergency Update":
                    // Media type "0" or "Text" gives the plain update card. getMediaType() must be
                    // non-null for the switch.
                    String type = entry.getMediaType();
                    switch (type) {
                        case "0":
                        case TEXT_MESSAGE:
                            return EMERGENCY_UPDATE;
                        case IMAGE_MESSAGE:
                            return EMERGENCY_IMAGE_UPDATE;
                        case AUDIO_MESSAGE:
                            return EMERGENCY_AUDIO_UPDATE;
                        case VIDEO_MESSAGE:
                            return EMERGENCY_VIDEO_UPDATE;
                    }
                    // Any media type the inner switch does not match also falls back to the plain
                    // update card.
                    return EMERGENCY_UPDATE;
                case "Lockdown":
                case "Out of Lockdown":
                    return EMERGENCY_LOCKDOWN;
                case "User Submitted Content - Attendance Report":
                case "User Submitted Content - Text Message":
                    return USER_TEXT;
                case "User Submitted Content - Image Message":
                    return USER_IMAGE;
                case "User Submitted Content - Audio Message":
                    return USER_AUDIO;
                case "User Submitted Content - Video Message":
                    return USER_VIDEO;
                case "Responder/Reported By User Chat Message":
                    type = entry.getMediaType();
                    switch (type) {
                        case TEXT_MESSAGE:
                            return USER_TEXT;
                        case AUDIO_MESSAGE:
                            return USER_AUDIO;
                        case IMAGE_MESSAGE:
                            return USER_IMAGE;
                        case VIDEO_MESSAGE:
                            return USER_VIDEO;
                    }
                    // Chat messages map by media type to the user-post holders and default to the
                    // text card.
                    return USER_TEXT;
                case "OR1 Notified":
                case "UL2 Notified":
                case "UL3 Notified":
                case "UL4 Notified":
                case "UL5 Notified":
                    return NOTIFY;
            }
        }
        return USER_TEXT;
    }

    /**
     * Formats a length in milliseconds as minutes and seconds; for example, 125,000 ms gives
     * "02:05". Zero returns "00:00" straight away.
     */
    private String formatDuration(long ms) {
        if (ms == 0)
            return "00:00";
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(ms);
        SimpleDateFormat df = new SimpleDateFormat("mm:ss", Locale.US);
        // A zero-offset zone makes the pattern show elapsed minutes and seconds rather than a
        // local clock time. In a zone such as +05:30, 125,000 ms would otherwise print as "32:05".
        df.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        return df.format(cal.getTime());
    }

    /**
     * Cancels the timer and frees the player when the adapter leaves its RecyclerView, so no clip
     * keeps playing after the list is gone.
     */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);

        // Both are null-checked because nothing may have played.
        if (null != countDownTimer)
            countDownTimer.cancel();
        if (null != mediaPlayer) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Wires the option icon and the card only in responder view with an emergency id: a card tap
     * sends the entry to onEntryAdded, and an icon tap sends it to onEntryUpdated. Otherwise the
     * icon is hidden.
     */
    private void bindMoreOptions(ImageView moreOptions, CardView postParent, final EmergencyStreamEntry entry) {
        if (emergencyId != null && isResponderView) {
            moreOptions.setVisibility(View.VISIBLE);

            postParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onEntryAdded(entry);
                }
            });

            moreOptions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onEntryUpdated(entry);
                }
            });
        } else {
            moreOptions.setVisibility(View.GONE);
        }
    }
}
