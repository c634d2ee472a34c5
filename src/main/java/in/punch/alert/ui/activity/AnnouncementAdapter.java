/*
 * Turns a list of home-feed entries into the rows of a RecyclerView: announcements in eleven
 * layouts (plain, image or video, audio, each alone or with a yes/no or send-location prompt),
 * tips and emergency reports. getItemViewType derives an integer type from each entry's what,
 * media type and var1, onCreateViewHolder inflates the matching layout and holder for that
 * integer, and onBindViewHolder fills it through shared helpers such as bindAnnouncement,
 * bindYesNoResponse and bindLocationButton. User actions go out through the IActivity listener.
 * Audio rows share one MediaPlayer, and playAudio, resetAudioPlayer and releaseAudio keep the
 * currentAudio fields in step with it so at most one clip plays at a time.
 */
package in.punch.alert.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import in.punch.alert.R;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.api.v3.models.response.AggregatedHomeFeedResponse;
import in.punch.alert.api.v3.models.response.TipIconURLs;
import in.punch.alert.ui.activeemergency.ControlViews;
import in.punch.alert.ui.activeemergency.ShowPictureActivity;
import in.punch.alert.ui.activeemergency.ShowVideoActivity;
import in.punch.alert.util.AppConstants;
import in.punch.alert.util.CenteredImageSpan;
import in.punch.alert.util.RoundedImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class AnnouncementAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Receives the actions the rows forward: item taps, tip interactions, yes/no and location
     * responses, and the more-options menu.
     */
    private IActivity listener;
    /**
     * The adapter's own copy of the feed; the index in this list is the adapter position that
     * every bind and click handler reads.
     */
    private List<AggregatedHomeFeedResponse> items;
    /**
     * The single player shared by all audio rows; it is null whenever no clip is loaded, and
     * playAudio resets any existing one before creating another.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Views of the row that owns mediaPlayer, kept so that a new play or releaseAudio can reset
     * that row's controls.
     */
    private ControlViews currentAudioHolder;
    /**
     * Adapter position of the playing row, or -1 after a reset.
     */
    private int currentAudioPosition;
    /**
     * Entry whose isAudioPlaying flag is true while its clip is loaded; the play button reads that
     * flag to choose between play and stop.
     */
    private AggregatedHomeFeedResponse currentAudioItem;
    /**
     * Ticks once a second while a clip plays to update the remaining-time label and seek bar; it
     * is created in onPrepared and cancelled on reset.
     */
    private CountDownTimer countDownTimer;
    /**
     * Used to look up bundled tip icon drawables by name in getActivityIconResId.
     */
    private Context context;

    /**
     * Copies the list, so later changes to the caller's list do not reach the adapter until
     * setItems is called; a null list becomes an empty feed.
     */
    public AnnouncementAdapter(List<AggregatedHomeFeedResponse> items, IActivity listener, Context context) {
        this.items = items == null ? new ArrayList<>() : new ArrayList<>(items);
        this.listener = listener;
        this.context = context;
    }

    /**
     * Set items
     */
    public void setItems(List<AggregatedHomeFeedResponse> items) {
        // Copies the list in the same way as the constructor, then rebinds every visible row. The
        // entry objects themselves are shared, so flags like isAudioPlaying carry over for entries
        // that stay.
        this.items = items == null ? new ArrayList<>() : new ArrayList<>(items);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder viewHolder;

        switch (i) {
            case 0:
                View view3 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_announcement_general,
                        viewGroup, false);
                viewHolder = new BaseViewHolder(view3);
                break;
            case 9:
                View view2 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_announcement_image, viewGroup, false);
                viewHolder = new ImageViewHolder(view2);
                break;
            case 10:
                View tipView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_tip,
                        viewGroup, false);
                viewHolder = new TipViewHolder(tipView);
                break;
            case 11:
                View emergencyView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_emergency_activity,
                        viewGroup, false);
                viewHolder = new EmergencyViewHolder(emergencyView);
                break;
            case 8:
                View view7 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_announcement_image_yes_no, viewGroup, false);
                viewHolder = new ImageYesNoViewHolder(view7);
                break;
            case 6:
                View view1 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_announcement_audio, viewGroup, false);
                viewHolder = new AudioViewHolder(view1);
                break;
            case 4:
                View view4 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_announcement_audio_location, viewGroup, false);
                viewHolder = new AudioLocationViewHolder(view4);
                break;
            case 5:
                View view5 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_announcement_audio_yes_no, viewGroup, false);
                viewHolder = new AudioYesNoViewHolder(view5);
                break;
            case 2:
                View view6 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_announcement_yes_no, viewGroup, false);
                viewHolder = new YesNoViewHolder(view6);
                break;
            case 1:
                View view8 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_announcement_send_location, viewGroup, false);
                viewHolder = new LocationViewHolder(view8);
                break;
            case 7:
                View view9 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_announcement_image_location, viewGroup, false);
                viewHolder = new ImageLocationViewHolder(view9);
                break;
            // Any type without its own case falls back to the general layout with a
            // BaseViewHolder, the same as type 0.
            default:
                View view0 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_announcement_general,
                        viewGroup, false);
                viewHolder = new BaseViewHolder(view0);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Captured as final so the click listener below acts on the entry that was bound, not on
        // whatever the position holds later.
        final AggregatedHomeFeedResponse item = items.get(position);

        // Announcement rows replace this listener inside bindAnnouncement and tip rows replace it
        // in their case, so it remains in effect only for emergency rows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(item);
                }
            }
        });

        // The type is recomputed from the same entry that produced the holder, so each cast below
        // matches the holder class created in onCreateViewHolder.
        switch (getItemViewType(position)) {
            case 0:
                BaseViewHolder baseViewHolder = (BaseViewHolder) holder;
                bindAnnouncement(baseViewHolder.title, baseViewHolder.orgName, baseViewHolder.description,
                        baseViewHolder.time, baseViewHolder.type, baseViewHolder.orgLogo, baseViewHolder.commentLayout, baseViewHolder.itemView, baseViewHolder.orgLogoV2,item);
                // Entries whose what contains "IPAWS" reach type 0 because getItemViewType has no
                // case for them and keeps its default of 0. They hide the more-options button, get
                // no comment count, and load the category icon over the activity icon that
                // bindAnnouncement set.
                if (item.getWhat().contains("IPAWS")) {
                    baseViewHolder.moreOptions.setVisibility(View.GONE);
                    Glide.with(baseViewHolder.itemView.getContext())
                            .load(item.getCategoryIcon())
                            .into(baseViewHolder.orgLogo);
                } else {
                    bindCommentCount(baseViewHolder.commentText, item);
                    baseViewHolder.moreOptions.setVisibility(View.VISIBLE);
                }
                break;
            case 9:
                ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
                bindAnnouncement(imageViewHolder.title, imageViewHolder.orgName, imageViewHolder.description,
                        imageViewHolder.time, imageViewHolder.type, imageViewHolder.orgLogo, imageViewHolder.commentLayout, imageViewHolder.itemView, imageViewHolder.orgLogoV2,item);
                // The close button belongs to the shared image layout and is never shown in the
                // feed.
                imageViewHolder.closeButton.setVisibility(View.INVISIBLE);
                // Only the exact media type "video/mp4" takes the video branch. Every other type
                // that led here (png, gif, jpg, jpeg) is loaded as an image that opens full screen
                // when tapped.
                if(!item.getMediaType().equals("video/mp4"))
                {
                    imageViewHolder.selectedImage.setVisibility(View.VISIBLE);
                    imageViewHolder.selectedVideo.setVisibility(View.GONE);
                    Glide.with(imageViewHolder.selectedImage.getContext()).load(item.getMedia()).into(imageViewHolder.selectedImage);
                    setImageClickListener(item,imageViewHolder.selectedImage);
                }else {
                    imageViewHolder.selectedImage.setVisibility(View.GONE);
                    imageViewHolder.selectedVideo.setVisibility(View.VISIBLE);
                    setVideoClickListener(item.getMedia(),imageViewHolder.selectedVideo);
                }
                bindCommentCount(imageViewHolder.commentText, item);
                break;
            case 8:
                ImageYesNoViewHolder imageYesNoViewHolder = (ImageYesNoViewHolder) holder;
                bindAnnouncement(imageYesNoViewHolder.title, imageYesNoViewHolder.orgName,
                        imageYesNoViewHolder.description, imageYesNoViewHolder.time,
                        imageYesNoViewHolder.type, imageYesNoViewHolder.orgLogo,
                        imageYesNoViewHolder.commentLayout, imageYesNoViewHolder.itemView, imageYesNoViewHolder.orgLogoV2,item);
                imageYesNoViewHolder.closeButton.setVisibility(View.INVISIBLE);
                // Same image/video split as type 9, followed by the yes/no prompt.
                if(!item.getMediaType().equals("video/mp4"))
                {
                    imageYesNoViewHolder.selectedImage.setVisibility(View.VISIBLE);
                    imageYesNoViewHolder.selectedVideo.setVisibility(View.GONE);
                    Glide.with(imageYesNoViewHolder.selectedImage.getContext()).load(item.getMedia()).into(imageYesNoViewHolder.selectedImage);
                    setImageClickListener(item,imageYesNoViewHolder.selectedImage);
                }else {
                    imageYesNoViewHolder.selectedImage.setVisibility(View.GONE);
                    imageYesNoViewHolder.selectedVideo.setVisibility(View.VISIBLE);
                    setVideoClickListener(item.getMedia(),imageYesNoViewHolder.selectedVideo);
                }
                bindYesNoResponse(item, imageYesNoViewHolder.responseText, imageYesNoViewHolder.yesLayout, imageYesNoViewHolder.noLayout);
                bindCommentCount(imageYesNoViewHolder.commentText, item);
                break;
            case 6:
                AudioViewHolder audioViewHolder = (AudioViewHolder) holder;
                bindAnnouncement(audioViewHolder.title, audioViewHolder.orgName, audioViewHolder.description,
                        audioViewHolder.time, audioViewHolder.type, audioViewHolder.orgLogo, audioViewHolder.commentLayout, audioViewHolder.itemView, audioViewHolder.orgLogoV2,item);
                // Audio rows also hide the close button; setupAudioPlayer hides it again and wires
                // the play toggle.
                audioViewHolder.closeButton.setVisibility(View.INVISIBLE);
                // The position passed here is later used by playAudio to mark items.get(position)
                // as playing.
                setupAudioPlayer(item, audioViewHolder.playButton, audioViewHolder.seekBar, audioViewHolder.timer, audioViewHolder.closeButton, audioViewHolder.progress, audioViewHolder.getAdapterPosition());
                bindCommentCount(audioViewHolder.commentText, item);
                break;
            case 4:
                AudioLocationViewHolder audioLocationViewHolder = (AudioLocationViewHolder) holder;
                bindAnnouncement(audioLocationViewHolder.title, audioLocationViewHolder.orgName,
                        audioLocationViewHolder.description, audioLocationViewHolder.time, audioLocationViewHolder.type,
                        audioLocationViewHolder.orgLogo, audioLocationViewHolder.commentLayout, audioLocationViewHolder.itemView, audioLocationViewHolder.orgLogoV2,item);
                // Shows the last saved address, or the invalid_location text when none is stored;
                // bindLocationButton below sets this text again according to the response state.
                audioLocationViewHolder.locationText.setText(SessionManager.getInstance().getPreference("key_location_address",
                        audioLocationViewHolder.itemView.getContext().getString(R.string.invalid_location)));
                setupAudioPlayer(item, audioLocationViewHolder.playButton, audioLocationViewHolder.seekBar, audioLocationViewHolder.timer, audioLocationViewHolder.closeButton, audioLocationViewHolder.progress, audioLocationViewHolder.getAdapterPosition());
                bindLocationButton(audioLocationViewHolder.sendButton, audioLocationViewHolder.locationText, item);
                bindCommentCount(audioLocationViewHolder.commentText, item);
                break;
            case 5:
                AudioYesNoViewHolder audioYesNoViewHolder = (AudioYesNoViewHolder) holder;
                bindAnnouncement(audioYesNoViewHolder.title, audioYesNoViewHolder.orgName,
                        audioYesNoViewHolder.description, audioYesNoViewHolder.time, audioYesNoViewHolder.type,
                        audioYesNoViewHolder.orgLogo, audioYesNoViewHolder.commentLayout, audioYesNoViewHolder.itemView, audioYesNoViewHolder.orgLogoV2,item);
                // Audio player plus yes/no prompt, with no location text.
                setupAudioPlayer(item, audioYesNoViewHolder.playButton, audioYesNoViewHolder.seekBar,
                        audioYesNoViewHolder.timer, audioYesNoViewHolder.closeButton, audioYesNoViewHolder.progress, audioYesNoViewHolder.getAdapterPosition());
                bindYesNoResponse(item, audioYesNoViewHolder.responseText, audioYesNoViewHolder.yesLayout, audioYesNoViewHolder.noLayout);
                bindCommentCount(audioYesNoViewHolder.commentText, item);
                break;
            case 2:
                YesNoViewHolder yesNoViewHolder = (YesNoViewHolder) holder;
                bindAnnouncement(yesNoViewHolder.title, yesNoViewHolder.orgName, yesNoViewHolder.description,
                        yesNoViewHolder.time, yesNoViewHolder.type, yesNoViewHolder.orgLogo, yesNoViewHolder.commentLayout,
                        yesNoViewHolder.itemView, yesNoViewHolder.orgLogoV2,item);
                bindYesNoResponse(item, yesNoViewHolder.responseText, yesNoViewHolder.yesLayout, yesNoViewHolder.noLayout);
                bindCommentCount(yesNoViewHolder.commentText, item);
                break;
            case 1:
                LocationViewHolder locationViewHolder = (LocationViewHolder) holder;
                bindAnnouncement(locationViewHolder.title, locationViewHolder.orgName,
                        locationViewHolder.description, locationViewHolder.time, locationViewHolder.type,
                        locationViewHolder.orgLogo, locationViewHolder.commentLayout, locationViewHolder.itemView, locationViewHolder.orgLogoV2,item);
                // Same location handling as type 4, without the audio player.
                locationViewHolder.locationText.setText(SessionManager.getInstance().getPreference("key_location_address",
                        locationViewHolder.itemView.getContext().getString(R.string.invalid_location)));
                bindLocationButton(locationViewHolder.sendButton, locationViewHolder.locationText, item);
                bindCommentCount(locationViewHolder.commentText, item);
                break;
            case 7:
                ImageLocationViewHolder imageLocationViewHolder = (ImageLocationViewHolder) holder;
                bindAnnouncement(imageLocationViewHolder.title, imageLocationViewHolder.orgName,
                        imageLocationViewHolder.description, imageLocationViewHolder.time,
                        imageLocationViewHolder.type, imageLocationViewHolder.orgLogo,
                        imageLocationViewHolder.commentLayout, imageLocationViewHolder.itemView, imageLocationViewHolder.orgLogoV2,item);
                // Image or video together with the send-location prompt; the order of steps
                // matches types 9 and 1 combined.
                imageLocationViewHolder.locationText.setText(SessionManager.getInstance().getPreference("key_location_address",
                        imageLocationViewHolder.itemView.getContext().getString(R.string.invalid_location)));
                imageLocationViewHolder.closeButton.setVisibility(View.INVISIBLE);
                if(!item.getMediaType().equals("video/mp4"))
                {
                    imageLocationViewHolder.selectedImage.setVisibility(View.VISIBLE);
                    imageLocationViewHolder.selectedVideo.setVisibility(View.GONE);
                    Glide.with(imageLocationViewHolder.selectedImage.getContext()).load(item.getMedia()).into(imageLocationViewHolder.selectedImage);
                    setImageClickListener(item,imageLocationViewHolder.selectedImage);
                }else {
                    imageLocationViewHolder.selectedImage.setVisibility(View.GONE);
                    imageLocationViewHolder.selectedVideo.setVisibility(View.VISIBLE);
                    setVideoClickListener(item.getMedia(),imageLocationViewHolder.selectedVideo);
                }
                bindLocationButton(imageLocationViewHolder.sendButton, imageLocationViewHolder.locationText,
                        item);
                bindCommentCount(imageLocationViewHolder.commentText, item);
                break;
            case 10:
                // The same entry as item; it is read again under a separate final name for the
                // click listener at the end of this case.
                final AggregatedHomeFeedResponse tipResponse = items.get(position);
                TipViewHolder tipViewHolder = (TipViewHolder) holder;

                tipViewHolder.tipName.setText(tipResponse.getCategoryName());
                tipViewHolder.orgName.setText(tipResponse.getOrgName());
                tipViewHolder.time.setText(tipResponse.getAgedDate());
                tipViewHolder.userName.setText(tipResponse.getSubmittedByUserName());

                // getTxt must not be null here; an empty text hides the description instead of
                // leaving an empty gap.
                if (!tipResponse.getTxt().isEmpty()) {
                    tipViewHolder.description.setText(tipResponse.getTxt());
                    Linkify.addLinks(tipViewHolder.description, Linkify.ALL);
                    tipViewHolder.description.setVisibility(View.VISIBLE);
                } else {
                    tipViewHolder.description.setVisibility(View.GONE);
                }

                Glide.with(tipViewHolder.orgLogo.getContext())
                        .load(tipResponse.getOrgLogo())
                        .centerCrop()
                        .into(tipViewHolder.orgLogo);

                Glide.with(tipViewHolder.userPhoto.getContext())
                        .asBitmap()
                        .load(tipResponse.getSubmittedByUserImage())
                        .into(tipViewHolder.userPhoto);

                // Only "image/png" shows the tip picture. Any other media type, including jpeg,
                // hides it.
                if (tipResponse.getMediaType().equals("image/png")) {
                    tipViewHolder.tipImage.setVisibility(View.VISIBLE);
                    Glide.with(tipViewHolder.itemView.getContext())
                            .load(tipResponse.getMedia())
                            .into(tipViewHolder.tipImage);
                } else {
                    tipViewHolder.tipImage.setVisibility(View.GONE);
                }

                // getActivityIconResId returns -1 when there is no icon list or no "Activity"
                // entry, and getIdentifier returns 0 when no bundled drawable has the derived
                // name. In either case the icon is fetched from the URL instead.
                int iconId = getActivityIconResId(tipResponse);

                if (iconId != 0 && iconId != -1) {
                    tipViewHolder.tipIcon.setImageResource(iconId);
                } else {
                    Glide.with(tipViewHolder.itemView.getContext())
                            .asBitmap()
                            .load(getActivityIconUrl(tipResponse))
                            .into(tipViewHolder.tipIcon);
                }

                bindTipActions(tipViewHolder.allClear, tipViewHolder.thank, tipViewHolder.comment, tipResponse);

                // Replaces the generic row listener set at the top, with the same effect of
                // opening the tip through onItemClick.
                tipViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemClick(tipResponse);
                    }
                });
                break;
            case 11:
                EmergencyViewHolder emergencyViewHolder = (EmergencyViewHolder) holder;
                final AggregatedHomeFeedResponse emergencyResponse = items.get(position);

                // Fills a blank category name on the entry object itself, so the label persists in
                // the list and anywhere else the object is used. getCategoryName must not be null,
                // because trim is called on it.
                if (emergencyResponse.getCategoryName().trim().isEmpty()) {
                    emergencyResponse.setCategoryName("Emergency Reported");
                }

                emergencyViewHolder.emergencyName.setText(emergencyResponse.getCategoryName());
                emergencyViewHolder.orgName.setText(emergencyResponse.getOrgName());
                emergencyViewHolder.time.setText(emergencyResponse.getAgedDate());
                emergencyViewHolder.userName.setText(emergencyResponse.getReportedByDisplay());

                // The reporter photo is center-cropped. The organisation logo below is decoded as
                // a bitmap and drawn without cropping.
                Glide.with(emergencyViewHolder.userPhoto.getContext())
                        .load(emergencyResponse.getReportedByUserImageURL())
                        .centerCrop()
                        .into(emergencyViewHolder.userPhoto);

                Glide.with(emergencyViewHolder.orgLogo.getContext())
                        .asBitmap()
                        .load(emergencyResponse.getOrgLogo())
                        .into(emergencyViewHolder.orgLogo);
                break;
            default:
                // Binds only the common announcement fields, for a view type that has no case
                // above.
                BaseViewHolder viewHolder = (BaseViewHolder) holder;
                bindAnnouncement(viewHolder.title, viewHolder.orgName, viewHolder.description,
                        viewHolder.time, viewHolder.type, viewHolder.orgLogo, viewHolder.commentLayout, viewHolder.itemView, viewHolder.orgLogoV2,item);
                break;
        }
    }

    /**
     * Builds "count, icon, Comment" as one span string. For getNumComments "3" the builder first
     * holds "3  " (length 3), the icon covers index 2 to 3, and the appended text gives "3 ⟨icon⟩
     * Comment". For null or "0" a single space carries the icon, and no number is shown.
     */
    private void bindCommentCount(TextView commentText, AggregatedHomeFeedResponse item) {
        SpannableStringBuilder commentBuilder = new SpannableStringBuilder();
        if (item.getNumComments() != null && !item.getNumComments().equals("0")) {
            commentBuilder.append(item.getNumComments());
            commentBuilder.append("  ");
            commentBuilder.setSpan(new ImageSpan(commentText.getContext(), R.drawable.ic_comment), commentBuilder.length() - 1, commentBuilder.length(), 0);
            commentBuilder.append(" Comment");
        } else {
            commentBuilder.append(" ");
            commentBuilder.setSpan(new ImageSpan(commentText.getContext(), R.drawable.ic_comment), 0, 1, 0);
            commentBuilder.append(" Comment");
        }
        commentText.setText(commentBuilder);
    }

    /**
     * var1 "0" means the viewer has not yet marked the tip all clear, and var2 "0" means they have
     * not thanked it. Each of those cases gets a clickable outline icon in navy. Otherwise the
     * click is removed and a filled icon in dark sky blue is shown. Both values must be non-null.
     */
    private void bindTipActions(final TextView allClear,
                                final TextView thank,
                                final TextView comment,
                                final AggregatedHomeFeedResponse response) {
        if (response.getVar1().equals("0")) {
            allClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onTipInteraction(response, IActivity.TipInteraction.ALLCLEAR);
                    }
                }
            });
            // "0" is passed as the count so the all-clear label never shows a number.
            bindStatusLabel(allClear, "0", R.drawable.ic_tip_allclear, "All clear");
            allClear.setTextColor(androidx.core.content.ContextCompat.getColor(allClear.getContext(), R.color.navy));
        } else {
            allClear.setOnClickListener(null);
            bindStatusLabel(allClear, "0", R.drawable.ic_tip_allclear_filled, "All clear");
            allClear.setTextColor(androidx.core.content.ContextCompat.getColor(allClear.getContext(), R.color.dark_sky_blue));
        }
        if (response.getVar2().equals("0")) {
            thank.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onTipInteraction(response, IActivity.TipInteraction.THANK);
                    }
                }
            });
            // Thank shows getNumThanks before the icon, unless that count is "0".
            bindStatusLabel(thank, response.getNumThanks(), R.drawable.ic_tip_thank, "Thank");
            thank.setTextColor(androidx.core.content.ContextCompat.getColor(allClear.getContext(), R.color.navy));
        } else {
            thank.setOnClickListener(null);
            bindStatusLabel(thank, response.getNumThanks(), R.drawable.ic_tip_thank_filled, "Thank");
            thank.setTextColor(androidx.core.content.ContextCompat.getColor(allClear.getContext(), R.color.dark_sky_blue));
        }

        // The comment label only shows the count; this method attaches no click handler to it.
        bindStatusLabel(comment, response.getNumComments(), R.drawable.ic_comment, "Comment");
    }

    /**
     * The icon always replaces the last space added. For statusCount "5" and label "Thank": "5 "
     * has length 2, the icon covers index 1 to 2, and the result reads "5 ⟨icon⟩ Thank". For "0"
     * the text is just " ⟨icon⟩ Thank". statusCount must be non-null.
     */
    private void bindStatusLabel(TextView textView, String statusCount, int statusDrawable, String actionLabel) {
        SpannableStringBuilder statusBuilder = new SpannableStringBuilder();
        if (statusCount.equals("0")) {
            statusBuilder.append(" ");
        } else {
            statusBuilder.append(statusCount);
            statusBuilder.append(" ");
        }
        statusBuilder.setSpan(new CenteredImageSpan(textView.getContext(), statusDrawable), statusBuilder.length() - 1, statusBuilder.length(), 0);
        statusBuilder.append(" ");
        statusBuilder.append(actionLabel);
        textView.setText(statusBuilder);
    }

    /**
     * Bind yes/no response views for announcements asking for a yes/no answer
     */
    private void bindYesNoResponse(AggregatedHomeFeedResponse item, TextView textView, RelativeLayout yes, RelativeLayout no) {
        // var2 "1" marks the announcement as already answered, and var3 holds the answer. Only
        // "Yes" or "No" leaves one choice visible. Any other var3 changes no visibility, so a
        // recycled holder keeps its previous state, but the clicks are still removed.
        if (item.getVar2().equals("1")) {
            if (item.getVar3().equals("Yes")) {
                textView.setVisibility(View.VISIBLE);
                yes.setVisibility(View.VISIBLE);
                no.setVisibility(View.GONE);
            } else if (item.getVar3().equals("No")) {
                textView.setVisibility(View.VISIBLE);
                no.setVisibility(View.VISIBLE);
                yes.setVisibility(View.GONE);
            }

            setYesNoListeners(null, yes, no);
        } else {
            textView.setVisibility(View.GONE);

            no.setVisibility(View.VISIBLE);
            yes.setVisibility(View.VISIBLE);

            setYesNoListeners(item, yes, no);
        }
    }

    /**
     * Bind location button for announcements responded with location
     */
    private void bindLocationButton(Button button, TextView locationText,
                                    AggregatedHomeFeedResponse item) {
        // var2 "1" means the location was already shared. The button is greyed, the shared address
        // from var3 replaces the current one, and the click is removed so the location cannot be
        // sent twice.
        if (item.getVar2().equals("1")) {
            button.setText(R.string.location_response_shared_success);
            button.setTextColor(androidx.core.content.ContextCompat.getColor(button.getContext(), R.color.cool_grey));

            locationText.setTextColor(androidx.core.content.ContextCompat.getColor(button.getContext(), R.color.cool_grey));
            locationText.setText(item.getVar3());

            setLocationButtonListener(null, button);
        } else {
            button.setText(R.string.send_current_location_announcement);
            button.setTextColor(androidx.core.content.ContextCompat.getColor(button.getContext(), R.color.dark_sky_blue));

            locationText.setTextColor(androidx.core.content.ContextCompat.getColor(button.getContext(), R.color.dark_sky_blue));
            locationText.setText(SessionManager.getInstance().getPreference("key_location_address",
                    button.getContext().getString(R.string.invalid_location)));

            setLocationButtonListener(item, button);
        }
    }

    /**
     * Set listener on current button
     */
    private void setLocationButtonListener(final AggregatedHomeFeedResponse item, final Button button) {
        // A null item clears the listener; bindLocationButton uses this to disable the button once
        // a response exists.
        if (item != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.submitDefaultResponse(item);
                    }
                }
            });
        } else {
            button.setOnClickListener(null);
        }
    }

    /**
     * Set listeners on the yes/no layouts
     */
    private void setYesNoListeners(final AggregatedHomeFeedResponse item, RelativeLayout yes, RelativeLayout no) {
        // A null item clears both listeners. Otherwise each layout submits its fixed answer
        // string, "Yes" or "No".
        if (item != null) {
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.submitResponse(item, "Yes");
                    }
                }
            });

            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.submitResponse(item, "No");
                    }
                }
            });
        } else {
            yes.setOnClickListener(null);
            no.setOnClickListener(null);
        }
    }

    /**
     * Set click listener to open show Image Activity with the url provided
     */
    private void setImageClickListener(final AggregatedHomeFeedResponse item, final ImageView imageView) {
        // getMedia is read when the image is tapped, not when it is bound, and is passed under the
        // "image_glide" extra.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(imageView.getContext(), ShowPictureActivity.class);
                intent.putExtra("image_glide", item.getMedia());
                imageView.getContext().startActivity(intent);
            }
        });

    }

    /**
     * Set click listener to open show video Activity with the url provided
     */
    private void setVideoClickListener(final String url, final RelativeLayout relativeLayout) {
        // The URL is captured when the row is bound and passed under
        // AppConstants.VIDEO_STREAM_KEY.
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(relativeLayout.getContext(), ShowVideoActivity.class);
                intent.putExtra(AppConstants.VIDEO_STREAM_KEY, url);
                relativeLayout.getContext().startActivity(intent);
            }
        });
    }

    /**
     * Set listener and empty values/actions for play button
     */
    private void setupAudioPlayer(final AggregatedHomeFeedResponse item, final ImageView playButton,
                                  final SeekBar seekBar, final TextView timer,
                                  final ImageView closeButton, final ProgressBar pbSync,
                                  final int position) {
        // Groups this row's controls so that playAudio and resetAudioPlayer can update them. A new
        // object is made on every bind.
        final ControlViews holder = new ControlViews(playButton, seekBar, timer, closeButton, pbSync);
        closeButton.setVisibility(View.INVISIBLE);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The play button toggles playback. Not playing and with a non-empty media URL, it
                // starts the clip, and playAudio first stops any other row's clip. Already
                // playing, it stops and resets. A null or empty URL on an idle row does nothing.
                if (item.getMedia() != null && !item.getMedia().isEmpty() && !item.isAudioPlaying) {
                    playAudio(item.getMedia(), holder, position);
                } else if (item.isAudioPlaying) {
                    resetAudioPlayer(holder, position);
                }
            }
        });
    }


    /**
     * Bind general (and common) values for all announcement layouts
     */
    private void bindAnnouncement(TextView title, TextView organisationName, TextView description,
                                  TextView time, TextView type, ImageView orgLogo,
                                  LinearLayout commentLayout, View itemView, ImageView v2OrgLogo,
                                  AggregatedHomeFeedResponse announcement) {

        // Fills the fields that every announcement layout shares. Linkify turns web addresses,
        // emails and phone numbers in the description into tappable links.
        title.setText(announcement.getTitle());
        organisationName.setText(announcement.getOrgName());
        description.setText(announcement.getTxt());
        Linkify.addLinks(description, Linkify.ALL);
        time.setText(announcement.getAgedDate());
        type.setText(announcement.getCategoryName());

        // The organisation logo goes into v2OrgLogo, while orgLogo shows the activity icon below.
        if (announcement.getOrgLogo() != null) {
            Glide.with(orgLogo.getContext())
                    .load(announcement.getOrgLogo())
                    .centerCrop()
                    .into(v2OrgLogo);
        }

        // The placeholder is set as the background so it shows behind the icon while Glide loads
        // it. Without an icon URL the placeholder becomes the image itself.
        if (announcement.getIconUrl_Activity() != null && !announcement.getIconUrl_Activity().isEmpty()) {
            orgLogo.setBackgroundResource(R.drawable.announcement_placeholder);
            Glide.with(orgLogo.getContext())
                    .asBitmap()
                    .load(announcement.getIconUrl_Activity())
                    .into(orgLogo);
        } else {
            orgLogo.setImageResource(R.drawable.announcement_placeholder);
        }

        setCommentsVisibility(commentLayout, announcement.getCommentsEnabled());
        // Both the row and the description open the detail view. The description needs its own
        // listener so that taps on its text also open it.
        itemView.setOnClickListener(v -> openDetailFromTap(announcement, v));
        description.setOnClickListener(v -> openDetail(announcement, v));
    }

    /**
     * Open activity detail page on tap
     */
    private void openDetailFromTap(final AggregatedHomeFeedResponse item, final View view) {
        // view is not used; both tap paths end in onItemClick.
        listener.onItemClick(item);
    }

    /**
     * Open activity detail page
     */
    private void openDetail(final AggregatedHomeFeedResponse item, final View view) {
        listener.onItemClick(item);
    }

    /**
     * Set comment visibility by parent layout depending on comment enabled flag
     */
    private void setCommentsVisibility(LinearLayout commentLayout, String commentsEnabled) {
        // Only the exact string "1" shows the comment area; null or any other value hides it.
        if (commentsEnabled != null && commentsEnabled.equals("1")) {
            commentLayout.setVisibility(View.VISIBLE);
        } else {
            commentLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // getWhat, getMediaType and getVar1 must be non-null, because a switch on a null String
        // throws NullPointerException. For announcements, the media type picks the image, audio or
        // plain family, and var1 picks the variant: "0" plain, "1" yes/no, "2" location. Example:
        // "Announcement" with "audio/mp3" and var1 "1" gives 5. A var1 of "3" gives 10, so that
        // announcement is bound with the tip layout.
        int type = 0;
        AggregatedHomeFeedResponse announcement = items.get(position);
        switch (announcement.getWhat()) {
            case "Announcement":
                switch (announcement.getMediaType()) {
                    case "image/png":
                    case "image/gif":
                    case "image/jpg":
                    case "image/jpeg":
                    case "video/mp4":
                        switch (announcement.getVar1()) {
                            case "0":
                                type = 9;
                                break;
                            case "1":
                                type = 8;
                                break;
                            case "2":
                                type = 7;
                                break;
                            default:
                                type = 10;
                                break;
                        }
                        break;
                    case "audio/mp3":
                    case "audio/wav":
                    case "audio/mp4":
                        switch (announcement.getVar1()) {
                            case "0":
                                type = 6;
                                break;
                            case "1":
                                type = 5;
                                break;
                            case "2":
                                type = 4;
                                break;
                            default:
                                type = 10;
                                break;
                        }
                        break;
                    default:
                        switch (announcement.getVar1()) {
                            case "0":
                                type = 0;
                                break;
                            case "1":
                                type = 2;
                                break;
                            case "2":
                                type = 1;
                                break;
                            default:
                                type = 10;
                                break;
                        }
                }
                break;
            // All four tip kinds share the tip layout.
            case "Tip":
            case "Org Tip":
            case "Org Public Tip":
            case "Public Tip":
                return 10;
            case "Emergency":
                /**
                 * Case for Emergency Reports
                 */
                return 11;
        }
        // A what value with no case here, such as an IPAWS alert, keeps type 0 and uses the
        // general layout.
        return type;
    }

    /**
     * Reset player back to initial state
     */
    private void resetAudioPlayer(final ControlViews holder, int position) {
        // The timer is cancelled first so that no later tick rewrites the label or seek bar after
        // they are reset. getDuration is called on mediaPlayer before the null check further down,
        // so this method needs a live player. releaseAudio and playAudio only call it when one
        // exists.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        // updating some initial values
        holder.timeLabel.setText(formatDuration(mediaPlayer.getDuration()));
        holder.icon.setImageResource(R.drawable.ic_play);
        holder.actionIcon.setVisibility(View.INVISIBLE);
        holder.spinner.setVisibility(View.GONE);
        holder.seekBar.setProgress(0);
        holder.seekBar.setSecondaryProgress(0);

        // release/destroy the media player
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (currentAudioItem != null) {
            currentAudioItem.isAudioPlaying = false;
        }
        currentAudioItem = null;
        currentAudioHolder = null; // removing the audio player reference
        // -1 marks that no row owns the player.
        currentAudioPosition = -1;
    }

    /**
     * Stops and releases the clip playing, if any. The screen showing the list calls it when it
     * is destroyed.
     */
    public void releaseAudio() {
        // Resets only when a player exists, because resetAudioPlayer reads the duration from it.
        if (mediaPlayer != null) {
            resetAudioPlayer(currentAudioHolder, currentAudioPosition);
        }
    }

    /**
     * Method to play audio
     */
    private void playAudio(String audioUrl, final ControlViews holder, int position) {
        // Flow: reset any previous clip, create a player, set the source, attach listeners, then
        // prepare asynchronously. Playback starts in onPrepared. The currentAudio fields are only
        // recorded after all of these steps succeed.
        if (mediaPlayer != null) {
            // reset previous audio player holder
            resetAudioPlayer(currentAudioHolder, currentAudioPosition);
        }

        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            holder.spinner.setVisibility(View.VISIBLE);

            // setting the url to the media player object.
            mediaPlayer.setDataSource(audioUrl);

            // start playback once the player is prepared
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayerObject) {
                    // The seek bar counts whole seconds. For a 95000 ms clip the maximum is 95. At
                    // a tick with 80000 ms left, the progress is (95000 - 80000) / 1000 = 15 and
                    // the label shows the remaining time, "01:20".
                    if (!mediaPlayer.isPlaying()) { // Media Player is ready to play

                        //updating some initial values.
                        holder.icon.setImageResource(R.drawable.ic_pause);
                        holder.timeLabel.setText(formatDuration(mediaPlayerObject.getDuration()));
                        holder.seekBar.setProgress(0);
                        holder.seekBar.setSecondaryProgress(0);
                        holder.actionIcon.setVisibility(View.VISIBLE);
                        holder.seekBar.setMax(mediaPlayerObject.getDuration() / 1000);
                        holder.actionIcon.setImageResource(R.drawable.ic_close);
                        holder.spinner.setVisibility(View.GONE);

                        // progress bar seek handler / media elapsed time timer
                        countDownTimer = new CountDownTimer(mediaPlayerObject.getDuration(), 1000) {
                            // time format mm:ss (minute: second)
                            @Override
                            public void onTick(long millisUntilFinished) {
                                holder.timeLabel.setText(formatDuration(millisUntilFinished));
                                holder.seekBar.setProgress((int) (mediaPlayerObject.getDuration() - millisUntilFinished) / 1000);
                            }

                            @Override
                            public void onFinish() {
                            }
                        };
                        // starting the media player.
                        mediaPlayer.start();
                        // starting the countdown timer/progress handler
                        countDownTimer.start();
                    }
                }
            });

            // media player update listener for buffered streaming files
            mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    // The buffered share is scaled to the seek bar range. At 40% of a 95 s clip
                    // the secondary progress is 38, and the spinner hides while 38 is ahead of the
                    // playback position, or at 100%. Otherwise it shows to signal a stall.
                    int buffered = holder.seekBar.getMax() * percent / 100;
                    holder.seekBar.setSecondaryProgress(buffered);
                    if (percent == 100) {
                        holder.spinner.setVisibility(View.GONE);

                    } else if (buffered > holder.seekBar.getProgress()) {
                        holder.spinner.setVisibility(View.GONE);
                    } else {
                        holder.spinner.setVisibility(View.VISIBLE);
                    }
                }
            });


            // player complete listener
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {

                    // updating some initial values
                    holder.icon.setImageResource(R.drawable.ic_play);
                    holder.timeLabel.setText(formatDuration(mp.getDuration()));
                    holder.seekBar.setProgress(0);
                    holder.seekBar.setSecondaryProgress(0);

                    // resetting the player to start from the beginning
                    resetAudioPlayer(holder, position);
                }
            });

            mediaPlayer.prepareAsync();

        } catch (Exception ex) {
            mediaPlayer.release();
            mediaPlayer = null;
            return;
        }
        // Recorded only after setup succeeds. The entry's flag then makes the next tap on its play
        // button stop the clip.
        currentAudioHolder = holder;
        currentAudioPosition = position;
        currentAudioItem = items.get(position);
        currentAudioItem.isAudioPlaying = true;
    }

    /**
     * Returns the Tip Icon URL for Tip activities
     */
    private String getActivityIconUrl(AggregatedHomeFeedResponse response) {
        // Returns the hdpi path of the first icon whose context is "Activity", or "" when the
        // entry, its icon list or a matching icon is missing. The local list shadows the items
        // field.
        if (response != null) {
            List<TipIconURLs> items = response.getTipIcons();
            if (items == null) {
                return "";
            }
            for (TipIconURLs current : items) {
                if (current.getContext().equals("Activity")) {
                    return current.getHdpiPath();
                }
            }
        }

        return "";
    }

    /**
     * Returns the bundled drawable id of the Tip Icon for Tip activities, or -1
     */
    private int getActivityIconResId(AggregatedHomeFeedResponse response) {
        // Looks for a bundled drawable named after the "Activity" icon's file name plus "_40"; a
        // file name of "flood" looks up drawable flood_40. getIdentifier returns 0 when there is
        // no such drawable, and -1 is returned when there is no list or no match.
        Resources resources = context.getResources();
        if (response != null) {
            List<TipIconURLs> items = response.getTipIcons();
            if (items == null) {
                return -1;
            }

            for (TipIconURLs current : items) {
                if (current.getContext().equals("Activity")) {
                    return resources.getIdentifier(current.getFileName() + "_40", "drawable", context.getPackageName());
                }
            }
        }

        return -1;
    }

    /**
     * Return the formatted audio duration string
     */
    private String formatDuration(long durationInMil) {
        // Treats the duration as a time after the epoch in GMT and prints only minutes and
        // seconds. For example, 95000 ms gives "01:35". Hours are dropped, so 3725000 ms (1 h 2
        // min 5 s) gives "02:05". A negative value such as -1 falls just before the epoch and
        // prints "59:59".
        if (durationInMil == 0) {
            return "00:00";
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(durationInMil);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));

        return simpleDateFormat.format(calendar.getTime());
    }


    /**
     * A send-location row that also carries the audio controls, found by the same ids that
     * AudioViewHolder uses.
     */
    protected class AudioLocationViewHolder extends LocationViewHolder {
        private RelativeLayout audioParent;
        private ImageView playButton;
        private ProgressBar progress;
        private SeekBar seekBar;
        private TextView timer;
        private ImageView closeButton;

        public AudioLocationViewHolder(View itemView) {
            super(itemView);
            audioParent = (RelativeLayout) itemView.findViewById(R.id.audio_parent);
            playButton = (ImageView) itemView.findViewById(R.id.iv_play_audio);
            progress = (ProgressBar) itemView.findViewById(R.id.pb_audio);
            seekBar = (SeekBar) itemView.findViewById(R.id.sb_audio_seekbar);
            timer = (TextView) itemView.findViewById(R.id.tv_timer);
            closeButton = (ImageView) itemView.findViewById(R.id.iv_close_fragment);
        }
    }

    /**
     * The plain announcement row plus the audio controls. playButton, seekBar, timer, closeButton
     * and progress are passed to setupAudioPlayer.
     */
    protected class AudioViewHolder extends BaseViewHolder {
        private RelativeLayout audioParent;
        private ImageView playButton;
        private ProgressBar progress;
        private SeekBar seekBar;
        private TextView timer;
        private ImageView closeButton;

        public AudioViewHolder(View itemView) {
            super(itemView);
            audioParent = (RelativeLayout) itemView.findViewById(R.id.audio_parent);
            playButton = (ImageView) itemView.findViewById(R.id.iv_play_audio);
            progress = (ProgressBar) itemView.findViewById(R.id.pb_audio);
            seekBar = (SeekBar) itemView.findViewById(R.id.sb_audio_seekbar);
            timer = (TextView) itemView.findViewById(R.id.tv_timer);
            closeButton = (ImageView) itemView.findViewById(R.id.iv_close_fragment);
        }
    }

    /**
     * A yes/no row plus the same audio controls, so both bindYesNoResponse and setupAudioPlayer
     * can work on it.
     */
    protected class AudioYesNoViewHolder extends YesNoViewHolder {
        private RelativeLayout audioParent;
        private ImageView playButton;
        private ProgressBar progress;
        private SeekBar seekBar;
        private TextView timer;
        private ImageView closeButton;

        public AudioYesNoViewHolder(View itemView) {
            super(itemView);
            audioParent = (RelativeLayout) itemView.findViewById(R.id.audio_parent);
            playButton = (ImageView) itemView.findViewById(R.id.iv_play_audio);
            progress = (ProgressBar) itemView.findViewById(R.id.pb_audio);
            seekBar = (SeekBar) itemView.findViewById(R.id.sb_audio_seekbar);
            timer = (TextView) itemView.findViewById(R.id.tv_timer);
            closeButton = (ImageView) itemView.findViewById(R.id.iv_close_fragment);
        }
    }

    /**
     * The holder for the common announcement fields; every announcement layout, including those of
     * the subclasses, must contain these ids. moreOptions in particular must exist, because a
     * listener is set on it unconditionally.
     */
    class BaseViewHolder extends RecyclerView.ViewHolder {
        protected ImageView orgLogo;
        protected LinearLayout titleLayout;
        protected TextView title;
        protected TextView orgName;
        protected LinearLayout timeTypeLayout;
        protected TextView time;
        protected ImageView moreOptions;
        protected TextView type;
        protected TextView description;
        protected TextView commentText;
        protected LinearLayout commentLayout;
        protected ImageView orgLogoV2;
        protected TextView orgNameV2;

        public BaseViewHolder(View itemView) {
            super(itemView);
            orgLogo = (ImageView) itemView.findViewById(R.id.image_org_logo);
            titleLayout = (LinearLayout) itemView.findViewById(R.id.linear_announcement_title);
            title = (TextView) itemView.findViewById(R.id.text_announcement_title);
            orgName = (TextView) itemView.findViewById(R.id.text_organisation_name);
            timeTypeLayout = (LinearLayout) itemView.findViewById(R.id.linear_announcement_time_type);
            time = (TextView) itemView.findViewById(R.id.text_announcement_time);
            moreOptions = (ImageView) itemView.findViewById(R.id.image_more_options);
            type = (TextView) itemView.findViewById(R.id.text_announcement_type);
            description = (TextView) itemView.findViewById(R.id.text_announcement_description);
            commentText = (TextView) itemView.findViewById(R.id.tv_announcement_comment);
            commentLayout = (LinearLayout) itemView.findViewById(R.id.comment);
            orgLogoV2 = (ImageView) itemView.findViewById(R.id.image_v2_org_logo);
            orgNameV2 = (TextView) itemView.findViewById(R.id.text_org_name);

            // Set once per holder. It reads the entry at the holder's current adapter position
            // when tapped, so it follows the row through recycling and list changes.
            moreOptions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.showResponseOptions(items.get(getAdapterPosition()));
                    }
                }
            });
        }
    }

    /**
     * Holds the views of an emergency report row; onBindViewHolder fills the name, organisation,
     * time, reporter name and photo, and organisation logo.
     */
    protected class EmergencyViewHolder extends RecyclerView.ViewHolder {
        private ImageView emergencyIcon;
        private TextView emergencyName;
        private ImageView orgLogo;
        private TextView orgName;
        private TextView time;
        private ImageView arrowNext;
        private RoundedImageView userPhoto;
        private TextView userName;

        public EmergencyViewHolder(View itemView) {
            super(itemView);
            emergencyIcon = (ImageView) itemView.findViewById(R.id.image_emergency_icon);
            emergencyName = (TextView) itemView.findViewById(R.id.text_emergency_name);
            orgLogo = (ImageView) itemView.findViewById(R.id.image_org_logo);
            orgName = (TextView) itemView.findViewById(R.id.text_org_name);
            time = (TextView) itemView.findViewById(R.id.text_time);
            arrowNext = (ImageView) itemView.findViewById(R.id.image_arrow_next);
            userPhoto = (RoundedImageView) itemView.findViewById(R.id.image_user_photo);
            userName = (TextView) itemView.findViewById(R.id.text_user_name);
        }
    }

    /**
     * Holds the views of a tip row; the all-clear, thank and comment labels are filled by
     * bindTipActions.
     */
    protected class TipViewHolder extends RecyclerView.ViewHolder {
        private ImageView tipIcon;
        private TextView tipName;
        private ImageView orgLogo;
        private TextView orgName;
        private LinearLayout timeAndMoreLayout;
        private TextView time;
        private ImageView moreOptions;
        private RoundedImageView userPhoto;
        private TextView userName;
        private TextView allClear;
        private TextView thank;
        private TextView comment;
        private TextView description;
        private ImageView tipImage;

        public TipViewHolder(View itemView) {
            super(itemView);
            tipIcon = (ImageView) itemView.findViewById(R.id.image_tip_icon);
            tipName = (TextView) itemView.findViewById(R.id.text_tip_name);
            orgLogo = (ImageView) itemView.findViewById(R.id.image_org_logo);
            orgName = (TextView) itemView.findViewById(R.id.text_org_name);
            timeAndMoreLayout = (LinearLayout) itemView.findViewById(R.id.linear_time_and_show_more);
            time = (TextView) itemView.findViewById(R.id.text_time);
            moreOptions = (ImageView) itemView.findViewById(R.id.image_more_options);
            userPhoto = (RoundedImageView) itemView.findViewById(R.id.image_user_photo);
            userName = (TextView) itemView.findViewById(R.id.text_user_name);
            allClear = (TextView) itemView.findViewById(R.id.text_all_clear);
            thank = (TextView) itemView.findViewById(R.id.text_thank);
            comment = (TextView) itemView.findViewById(R.id.text_comment);
            description = (TextView) itemView.findViewById(R.id.text_tip_description);
            tipImage = (ImageView) itemView.findViewById(R.id.image_tip_image);

            // Like the more-options listener, this looks up the entry by the current adapter
            // position when tapped, and opens its media full screen.
            tipImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    view.getContext().startActivity(ShowPictureActivity.createIntent(view.getContext(),
                            items.get(getAdapterPosition()).getMedia(), null));
                }
            });

            moreOptions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.showResponseOptions(items.get(getAdapterPosition()));
                    }
                }
            });
        }
    }

    /**
     * Adds the response text and the yes/no layouts that bindYesNoResponse shows, hides and wires.
     */
    protected class YesNoViewHolder extends BaseViewHolder {
        protected TextView responseText;
        protected RelativeLayout yesLayout;
        protected RelativeLayout noLayout;
        private ImageView removeIcon;

        public YesNoViewHolder(View itemView) {
            super(itemView);
            responseText = (TextView) itemView.findViewById(R.id.tv_yes_no_response);
            yesLayout = (RelativeLayout) itemView.findViewById(R.id.rl_yes);
            noLayout = (RelativeLayout) itemView.findViewById(R.id.rl_no);
            removeIcon = (ImageView) itemView.findViewById(R.id.iv_remove);
        }
    }

    /**
     * Adds the send button and address text that bindLocationButton updates according to var2.
     */
    protected class LocationViewHolder extends BaseViewHolder {
        protected Button sendButton;
        protected TextView locationText;
        protected ImageView removeLocationIcon;


        public LocationViewHolder(View itemView) {
            super(itemView);
            sendButton = (Button) itemView.findViewById(R.id.button_send_location);
            locationText = (TextView) itemView.findViewById(R.id.text_current_location_announcements);
            removeLocationIcon = (ImageView) itemView.findViewById(R.id.iv_remove_location);
        }
    }

    /**
     * A send-location row that also has the image and video views used by the type 7 bind.
     */
    protected class ImageLocationViewHolder extends LocationViewHolder {
        private ImageView selectedImage;
        private RelativeLayout selectedVideo;
        private ImageView closeButton;
        private RelativeLayout imageParent;

        public ImageLocationViewHolder(View itemView) {
            super(itemView);
            imageParent = (RelativeLayout) itemView.findViewById(R.id.image_parent);
            selectedImage = (ImageView) itemView.findViewById(R.id.iv_selected_image);
            closeButton = (ImageView) itemView.findViewById(R.id.iv_close_fragment);
            selectedVideo = (RelativeLayout) itemView.findViewById(R.id.iv_selected_video);
        }
    }

    /**
     * A yes/no row that also has the image and video views used by the type 8 bind.
     */
    protected class ImageYesNoViewHolder extends YesNoViewHolder {
        private ImageView selectedImage;
        private RelativeLayout selectedVideo;
        private ImageView closeButton;
        private RelativeLayout imageParent;

        public ImageYesNoViewHolder(View itemView) {
            super(itemView);
            imageParent = (RelativeLayout) itemView.findViewById(R.id.image_parent);
            selectedImage = (ImageView) itemView.findViewById(R.id.iv_selected_image);
            closeButton = (ImageView) itemView.findViewById(R.id.iv_close_fragment);
            selectedVideo = (RelativeLayout) itemView.findViewById(R.id.iv_selected_video);
        }
    }

    /**
     * The plain announcement row with an image view and a video placeholder. onBindViewHolder
     * shows exactly one of them, depending on the media type.
     */
    protected class ImageViewHolder extends BaseViewHolder {
        private ImageView selectedImage;
        private RelativeLayout selectedVideo;
        private ImageView closeButton;
        private RelativeLayout imageParent;


        public ImageViewHolder(View itemView) {
            super(itemView);
            imageParent = (RelativeLayout) itemView.findViewById(R.id.image_parent);
            selectedImage = (ImageView) itemView.findViewById(R.id.iv_selected_image);
            closeButton = (ImageView) itemView.findViewById(R.id.iv_close_fragment);
            selectedVideo = (RelativeLayout) itemView.findViewById(R.id.iv_selected_video);
        }
    }
}
