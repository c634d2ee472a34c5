/*
 * Backs a list of organizations, drawing each row with a logo, name, city and a follow button
 * styled by follow status and network type. Taps on a row or its button are handed to an
 * OrgActionListener. toggleFollow flips the stored status locally and redraws. The adapter keeps
 * its own copy of the list, which setOrganizations replaces wholesale.
 */
package in.punch.alert.ui.explore;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;

import in.punch.alert.R;
import in.punch.alert.api.v3.models.response.ExploreResultsResponse.OrganizationsAvailable;

import java.util.ArrayList;
import java.util.List;

public class OrganizationsAdapter extends BaseAdapter {

    private List<OrganizationsAvailable> organizations;
    private OrgActionListener listener;

    public OrganizationsAdapter(List<OrganizationsAvailable> organizations, OrgActionListener listener) {
        // The copy is shallow: the list is new, but the organization objects are shared, so
        // updateFollowStatus changes the caller's objects too.
        this.organizations = new ArrayList<>(organizations);
        this.listener = listener;
    }

    public void setOrganizations(List<OrganizationsAvailable> organizations) {
        this.organizations = new ArrayList<>(organizations);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return organizations.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Rows are recycled; the view holder is created once per inflated row and kept in its tag.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.item_explore_organisation, null);
            convertView.setTag(new OrganizationViewHolder(convertView));
        }
        final OrganizationsAvailable organization = organizations.get(position);
        OrganizationViewHolder holder = (OrganizationViewHolder) convertView.getTag();

        // A recycled row may still hold a load from another organization, so the empty-logo branch
        // clears it before setting the placeholder.
        if (!organization.getOrgLogo().isEmpty())
            Glide.with(parent.getContext()).asBitmap().load(organization.getOrgLogo()).into(holder.logoView);
        else {
            Glide.with(parent.getContext()).clear(holder.logoView);
            holder.logoView.setImageResource(R.drawable.announcement_placeholder);
        }
        holder.locationView.setText(organization.getCityState());
        holder.nameView.setText(organization.getOrgName());
        // Uses three button styles. A followed private network shows the role name in gray on
        // white. A followed public one shows FOLLOWING in navy on white. Anything else shows
        // FOLLOW in white on blue.
        if (organization.getFollowStatus().equals("Following") && "Private".equals(organization.getNetworkType())) {
            holder.followButton.setText(organization.getNetworkRoleName());
            holder.followButton.setBackgroundResource(R.drawable.btn_white);
            holder.followButton.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.slate_gray_two));
        } else {
            if (organization.getFollowStatus().equals("Following")) {
                holder.followButton.setText("FOLLOWING");
                holder.followButton.setBackgroundResource(R.drawable.btn_white);
                holder.followButton.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.navy));
            } else {
                holder.followButton.setText("FOLLOW");
                holder.followButton.setBackgroundResource(R.drawable.btn_bluev2);
                holder.followButton.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.white));
            }
        }

        // Listeners are set on every bind so that they capture the organization currently shown in
        // this recycled row.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOrgSelected(organization);
            }
        });
        holder.followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFollowClicked(organization);
            }
        });
        return convertView;
    }

    /**
     * Flips Following to FOLLOW and anything else to Following. FOLLOW does not equal Following,
     * so the row then draws in the follow style.
     */
    public void toggleFollow(OrganizationsAvailable organization) {
        if (organization.getFollowStatus().equals("Following"))
            updateFollowStatus(organization.getOrgID(), "FOLLOW");
        else updateFollowStatus(organization.getOrgID(), "Following");
        notifyDataSetChanged();
    }

    private void updateFollowStatus(String orgID, String status) {
        // Every entry whose ID matches, ignoring case, is updated, not just the first.
        for (OrganizationsAvailable org : organizations) {
            if (org.getOrgID().equalsIgnoreCase(orgID))
                org.setFollowStatus(status);
        }
    }

    /**
     * Caches the row's child views so that getView skips repeated findViewById lookups.
     */
    protected class OrganizationViewHolder {

        public ImageView logoView;

        public TextView nameView;

        public TextView locationView;

        public Button followButton;

        public CardView cardView;

        public OrganizationViewHolder(View view) {
            logoView = view.findViewById(R.id.image_organisation_image);
            nameView = view.findViewById(R.id.text_organisation_name);
            locationView = view.findViewById(R.id.text_organisation_location);
            followButton = view.findViewById(R.id.button_follow_unfollow);
            cardView = view.findViewById(R.id.card_org_item);
        }
    }
}
