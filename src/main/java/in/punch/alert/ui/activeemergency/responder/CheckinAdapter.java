/*
 * Binds emergency check-in records to RecyclerView rows. Each row shows a name, a role, the
 * check-in time, a status icon with its label, and an avatar. Records come from an array at
 * construction, or later through setCheckins, which replaces the list and redraws every row.
 * Tapping a row hands that row's record to the EmergencyMapListener, which decides what happens
 * next.
 */
package in.punch.alert.ui.activeemergency.responder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import in.punch.alert.R;
import in.punch.alert.api.v2.model.responder.EmergencyUserCheckin;
import in.punch.alert.ui.activeemergency.EmergencyMapListener;
import in.punch.alert.util.RoundedImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class CheckinAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts empty, so the two-argument constructor gives zero rows until setCheckins is called.
     * getItemCount reads the size of this list.
     */
    private List<EmergencyUserCheckin> checkins = new ArrayList<>();
    private Context context;
    private EmergencyMapListener listener;

    CheckinAdapter(EmergencyUserCheckin[] checkins, Context context, EmergencyMapListener listener) {
        // Copies the array's elements into the adapter's own list, so later changes to the array's
        // slots are not seen here; the records themselves are shared.
        Collections.addAll(this.checkins, checkins);
        this.context = context;
        this.listener = listener;
    }

    public CheckinAdapter(Context context, EmergencyMapListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without attaching it to the parent because RecyclerView adds the
        // view itself. Every row uses one layout, so viewType is ignored.
        return new CheckinViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_checkins, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CheckinViewHolder viewHolder = (CheckinViewHolder) holder;
        viewHolder.nameText.setText(checkins.get(position).FullName);
        viewHolder.roleText.setText(checkins.get(position).Role);

        // The time and check mark are hidden with INVISIBLE rather than GONE, so they keep their
        // space and the row keeps the same layout whether or not the user has checked in.
        if (checkins.get(position).isCheckedIn()) {
            viewHolder.checkinTimeText.setText(checkins.get(position).ShortCheckInTime);
            viewHolder.checkinTimeText.setVisibility(View.VISIBLE);
            viewHolder.checkBox.setVisibility(View.VISIBLE);
        } else {
            // Both branches set visibility explicitly because a recycled holder may still show the
            // previous row's values.
            viewHolder.checkinTimeText.setVisibility(View.INVISIBLE);
            viewHolder.checkBox.setVisibility(View.INVISIBLE);
        }

        // Status ids are compared as strings. "1", "2" and "3" pick the ok, not-ok and
        // off-property icon and label. Any other value, such as "0", hides the icon with GONE and
        // shows the not-set label.
        switch (checkins.get(position).UserStatusID) {
            case "1":
                viewHolder.statusIcon.setVisibility(View.VISIBLE);
                viewHolder.statusIcon.setImageResource(R.drawable.circle_ok);
                viewHolder.statusText.setText(viewHolder.itemView.getContext().getString(R.string.status_ok));
                break;
            case "2":
                viewHolder.statusIcon.setVisibility(View.VISIBLE);
                viewHolder.statusIcon.setImageResource(R.drawable.circle_not_ok);
                viewHolder.statusText.setText(viewHolder.itemView.getContext().getString(R.string.status_not_ok));
                break;
            case "3":
                viewHolder.statusIcon.setVisibility(View.VISIBLE);
                viewHolder.statusIcon.setImageResource(R.drawable.circle_off_property);
                viewHolder.statusText.setText(viewHolder.itemView.getContext().getString(R.string.status_off_property));
                break;
            default:
                viewHolder.statusIcon.setVisibility(View.GONE);
                viewHolder.statusText.setText(viewHolder.itemView.getContext().getString(R.string.status_not_set));
                break;
        }

        // With a user id, Glide fetches the avatar from the image handler, passing the id as a
        // query parameter. Without one, the default contact picture is set, replacing any image
        // left from a recycled row.
        if (checkins.get(position).UserID != null) {
            Glide.with(context)
                    .asBitmap()
                    .load("https://app.service.example/_handlers/ShowUserImage.ashx?id=" + checkins.get(position).UserID)
                    .into(viewHolder.avatarImage);
        } else {
            viewHolder.avatarImage.setImageResource(R.drawable.contact_avatar);
        }

        // A new listener is attached on every bind, replacing the one from any earlier row this
        // holder showed.
        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onUserCheckin(checkins.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return checkins.size();
    }

    /**
     * Keeps a copy of the given list so later edits by the caller don't change the rows, then
     * redraws all rows because no finer change is known.
     */
    public void setCheckins(List<EmergencyUserCheckin> checkins) {
        this.checkins = new ArrayList<>(checkins);
        notifyDataSetChanged();
    }

    /**
     * Looks up each child view once when the row is created, so binding doesn't search the view
     * tree again.
     */
    protected class CheckinViewHolder extends RecyclerView.ViewHolder {

        private RoundedImageView avatarImage;
        private TextView nameText, roleText, checkinTimeText, statusText;
        private ImageView checkBox, statusIcon;
        private RelativeLayout container;

        public CheckinViewHolder(View itemView) {
            super(itemView);
            avatarImage = (RoundedImageView) itemView.findViewById(R.id.iv_user_image);
            nameText = (TextView) itemView.findViewById(R.id.tv_user_name);
            roleText = (TextView) itemView.findViewById(R.id.tv_user_role);
            checkinTimeText = (TextView) itemView.findViewById(R.id.tv_checkin_time);
            checkBox = (ImageView) itemView.findViewById(R.id.iv_check_box);
            container = (RelativeLayout) itemView.findViewById(R.id.rl_checkin_parent);
            statusIcon = (ImageView) itemView.findViewById(R.id.iv_user_status);
            statusText = (TextView) itemView.findViewById(R.id.tv_user_status);
        }
    }
}
