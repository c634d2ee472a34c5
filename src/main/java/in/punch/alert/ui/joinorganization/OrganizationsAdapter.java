/*
 * Displays a read-only list of organizations, each row showing a name and a logo loaded with
 * Glide. The list is filled once in the constructor, and there is no setter and no click handling,
 * so showing other data needs a new adapter.
 */
package in.punch.alert.ui.joinorganization;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import in.punch.alert.R;
import in.punch.alert.api.v3.models.response.ExploreResultsResponse.OrganizationsAvailable;
import in.punch.alert.util.RoundedImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OrganizationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Initialised here so that a null array in the constructor still leaves an empty list and
     * getItemCount returns zero.
     */
    private List<OrganizationsAvailable> organizations = new ArrayList<>();

    public OrganizationsAdapter(OrganizationsAvailable[] organizations) {

        if (organizations != null) {
            Collections.addAll(this.organizations, organizations);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        OrganizationViewHolder holder = new OrganizationViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_nav_org, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns OrganizationViewHolder.
        OrganizationViewHolder organizationViewHolder = (OrganizationViewHolder) holder;
        final OrganizationsAvailable organization = organizations.get(position);
        organizationViewHolder.name.setText(organization.getOrgName());
        // Loads the logo as a bitmap into the rounded view; unlike the join list, no disk cache
        // strategy is set, so Glide's default applies.
        Glide.with(organizationViewHolder.itemView.getContext())
            .asBitmap()
            .load(organization.getOrgLogo())
            .into(organizationViewHolder.logo);

    }

    @Override
    public int getItemCount() {
        return organizations.size();
    }

    private class OrganizationViewHolder extends RecyclerView.ViewHolder {

        private RoundedImageView logo;
        private TextView name;

        public OrganizationViewHolder(View itemView) {
            super(itemView);
            logo = (RoundedImageView) itemView.findViewById(R.id.img_org_logo);
            name = (TextView) itemView.findViewById(R.id.txt_org_name);
        }
    }
}
