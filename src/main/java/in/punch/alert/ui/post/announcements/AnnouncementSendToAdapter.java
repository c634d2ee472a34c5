/*
 * Shows a recipient list that mixes header rows with checkable rows, and reports the comma-joined
 * names of the checked rows to a SendToChangeListener. getItemViewType picks the row type from
 * each model's header flag, and both view-holder methods branch on it. Checked state is kept in
 * the models themselves, which a click updates. Each bind and each click recomputes the joined
 * string from every model, so the listener receives the whole selection rather than a single
 * change. getModels exposes the same list so the final choices can be read.
 */
package in.punch.alert.ui.post.announcements;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.punch.alert.R;
import in.punch.alert.api.v2.model.announcements.AnnouncementSendToModel;

import java.util.ArrayList;
import java.util.List;

public class AnnouncementSendToAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<AnnouncementSendToModel> models;


    /**
     * These are simple type codes; only their difference matters, and the header code is used when
     * a model's header flag is set.
     */
    private int headerViewType = 2;
    private int sendToViewType = 3;
    private SendToChangeListener listener;

    AnnouncementSendToAdapter(List<AnnouncementSendToModel> sendTo, SendToChangeListener listener) {
        // The list is copied but the models inside it are shared, so setChecked calls here also
        // change the caller's objects.
        models = new ArrayList<>(sendTo);
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder sendToHolders;
        if (viewType == this.headerViewType) {
            View headerView =
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.item_header_announcement, parent, false);
            sendToHolders = new HeaderViewHolder(headerView);
        } else {
            View sendToView =
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.item_send_to_announcement, parent, false);
            sendToHolders = new SendToViewHolder(sendToView);
        }
        return sendToHolders;
    }

    /**
     * Returns the live list, not a copy, so the checked flags read from it reflect every click.
     */
    public ArrayList<AnnouncementSendToModel> getModels() {
        return models;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        int viewType = getItemViewType(position);
        if (viewType == this.headerViewType) {
            ((HeaderViewHolder) holder).headerText.setText(models.get(position).getName());
        } else {
            final SendToViewHolder viewHolder = (SendToViewHolder) holder;
            AnnouncementSendToModel model = models.get(position);
            viewHolder.checkedText.setText(model.getName());
            // Binding also sends the current joined selection to the listener, so the summary
            // matches the model flags as soon as rows appear.
            if (model.getChecked()) {
                viewHolder.checkedText.setChecked(true);
                listener.onSelectionChanged(joinCheckedNames(models));
            } else {
                viewHolder.checkedText.setChecked(false);
                listener.onSelectionChanged(joinCheckedNames(models));
            }
            viewHolder.checkedText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The view is toggled first and its new state is written into the model, so a
                    // later rebind reads the same state back.
                    viewHolder.checkedText.toggle();
                    if (viewHolder.checkedText.isChecked()) {
                        models.get(position).setChecked(true);
                    } else {
                        models.get(position).setChecked(false);
                    }
                    listener.onSelectionChanged(joinCheckedNames(models));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = this.sendToViewType;
        if (models.get(position).getIsHeader()) {
            viewType = this.headerViewType;
        }
        return viewType;
    }

    /**
     * Skips header rows and appends the names of checked rows with a comma and space between them.
     * For example, checked A and C with B unchecked give "A, C", and no checked rows give an empty
     * string.
     */
    private String joinCheckedNames(ArrayList<AnnouncementSendToModel> models) {
        StringBuilder jointNames = new StringBuilder();
        for (AnnouncementSendToModel model : models) {
            if (model.getIsHeader()) {
                continue;
            }
            if (model.getChecked()) {
                if (!jointNames.toString().isEmpty()) {
                    jointNames.append(", ");
                }
                jointNames.append(model.getName());
            }
        }
        return jointNames.toString();
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView headerText;

        public HeaderViewHolder(View headerView) {
            super(headerView);
            headerText = (TextView) headerView.findViewById(R.id.tv_header);
        }
    }

    protected class SendToViewHolder extends RecyclerView.ViewHolder {
        private CheckedTextView checkedText;

        public SendToViewHolder(View sendToView) {
            super(sendToView);
            checkedText = (CheckedTextView) sendToView.findViewById(R.id.ctv_announcement_to);
        }
    }
}
