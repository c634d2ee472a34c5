/*
 * Shows organisation lists in a RecyclerView, each row with a name and one button whose label
 * comes from the row's follow, public and leave flags. A tap reads the button's current label to
 * choose which listener call to make. updateFollowState writes new follow values into the rows and
 * then redraws the whole list. The adapter keeps the caller's list itself, not a copy, so the
 * caller and the adapter share the same row objects.
 */
package in.punch.alert.ui.explore;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import in.punch.alert.R;
import in.punch.alert.api.v3.models.response.ExploreResultsResponse.OrgList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class OrgListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<OrgList> orgs;
    private ListActionListener listener;
    public OrgListAdapter(ArrayList<OrgList> orgs, ListActionListener listener) {
        this.orgs = orgs;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new OrgViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_public_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // The flags are strings compared with equals, so getIsFollowing, getIsPublic and
        // getCanMemberLeave must be non-null for every row.
        final OrgList org = orgs.get(position);
        final OrgViewHolder holder = (OrgViewHolder) viewHolder;
        holder.nameText.setText(org.getListName());
        // Example: isFollowing "0" with isPublic "1" gives an orange Follow button, and with any
        // other isPublic value a Join button; any isFollowing other than "0" gives Following.
        if(org.getIsFollowing().equals("0")) {
            holder.followButton.setBackgroundResource(R.drawable.bt_orange_light_bg);
            holder.followButton.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.white));
            if(org.getIsPublic().equals("1")) {
                holder.followButton.setText("Follow");
            } else {
                holder.followButton.setText("Join");
            }

        } else {

            holder.followButton.setBackgroundResource(R.drawable.bg_round_light_orange_4dp);
            // Grey text marks a Following row whose member cannot leave, and the click handler
            // below ignores taps on such a row.
            if(org.getCanMemberLeave().equals("0")){
                holder.followButton.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.grey));
            } else {
                holder.followButton.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.navy));
            }

            holder.followButton.setText("Following");
        }
        holder.followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label set during binding decides the action, so these strings must match the
                // ones set above exactly.
                if(holder.followButton.getText().equals("Join")) {
                    listener.onJoinCodeRequested(org.getListID());
                } else if(holder.followButton.getText().equals("Follow")) {
                    listener.onFollowRequested(org.getListID());
                } else if (holder.followButton.getText().equals("Following") && org.getCanMemberLeave().equals("1")){
                    listener.onUnfollowRequested(org.getListID());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return orgs.size();
    }

    class OrgViewHolder extends RecyclerView.ViewHolder {
        Button followButton;
        TextView nameText;
        public OrgViewHolder(@NonNull View itemView) {
            super(itemView);
            followButton = itemView.findViewById(R.id.bt_follow);
            nameText = itemView.findViewById(R.id.tv_list_name);
        }
    }

    /**
     * followUpdate maps a list ID to its new isFollowing value. The loop stops at the first row
     * whose ID has a non-null entry, so one call updates at most one row before every row is
     * rebound.
     */
    void updateFollowState(Map<String, String> followUpdate) {
        for(OrgList org: orgs) {
            if(followUpdate.get(org.getListID()) != null) {
                org.setIsFollowing(followUpdate.get(org.getListID()));
                break;
            }
        }
        notifyDataSetChanged();
    }
}
