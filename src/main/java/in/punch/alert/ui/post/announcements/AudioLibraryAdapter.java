/*
 * Shows a list of announcement audio items in a RecyclerView and reports a tapped item through the
 * AudioSelectListener given to the constructor. An item whose ID is "0" shows a fixed
 * invalid-audio label instead of its file name and cannot be tapped.
 */
package in.punch.alert.ui.post.announcements;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.punch.alert.R;
import in.punch.alert.api.v3.models.response.AnnouncementAudioModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class AudioLibraryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<AnnouncementAudioModel> audioList = new ArrayList<>();
    private AudioSelectListener listener;

    /**
     * Copies the array's items into the adapter's own list in the same order. A null array throws
     * a NullPointerException in Collections.addAll.
     */
    AudioLibraryAdapter(final AnnouncementAudioModel[] list, final AudioSelectListener listener) {
        Collections.addAll(audioList, list);
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_audio_library, parent, false);
        return new AudioViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        final AudioViewHolder audioHolder = (AudioViewHolder) holder;
        final AnnouncementAudioModel model = audioList.get(position);

        // For an item with ID "0" the list shows the invalid_audio string and taps do nothing. A
        // null ID throws here.
        if (!model.getID().equals("0")) {
            audioHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    listener.onAudioSelected(model);
                }
            });

            audioHolder.nameText.setText(model.getFileName());
        }else{
            // The listener is cleared because recycled holders would otherwise keep the click
            // handler of the item they showed before.
            audioHolder.itemView.setOnClickListener(null);
            audioHolder.nameText.setText(R.string.invalid_audio);
        }
    }

    @Override
    public int getItemCount() {
        return audioList.size();
    }

    private class AudioViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText;

        AudioViewHolder(final View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_audio_name);
        }
    }
}
