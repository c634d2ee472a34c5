/*
 * Lists saved announcements by title and reports the tapped one to a SavedSelectListener. The
 * constructor copies the given array into its own list, and binding attaches a click handler to
 * each row's title that looks up the item at that row's position.
 */
package in.punch.alert.ui.post.announcements;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.punch.alert.R;
import in.punch.alert.api.v3.models.response.AnnouncementSavedModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AnnouncementSavedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<AnnouncementSavedModel> items = new ArrayList<>();
    private SavedSelectListener listener;

    /**
     * The array's elements are added to items, so later changes to the array are not seen; the
     * array must not be null.
     */
    public AnnouncementSavedAdapter(AnnouncementSavedModel[] list, SavedSelectListener listener) {
        Collections.addAll(items, list);
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View announcementView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_announcement_saved, parent, false);
        return new SavedViewHolder(announcementView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final SavedViewHolder viewHolder = (SavedViewHolder) holder;
        viewHolder.titleText.setText(items.get(position).getTitle());
        viewHolder.titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a tap on the title text triggers selection, not a tap elsewhere on the row.
                // The item delivered is the one at the position the row was bound with.
                listener.onSavedSelected(items.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    protected class SavedViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;

        public SavedViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tv_announcement_saved_name);
        }
    }
}
