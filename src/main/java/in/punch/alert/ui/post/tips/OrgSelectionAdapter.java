/*
 * Shows a list of organisations as rows of logo and name, and reports a tapped row to a
 * PostTipOrgListener. The constructor copies the given array into the adapter's own list.
 * onBindViewHolder and getItemCount read that list by position. Each OrgViewHolder attaches its
 * click listener once, when it is created, and looks up the organisation by the holder's current
 * adapter position at the moment of the tap.
 */
package in.punch.alert.ui.post.tips;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import in.punch.alert.R;
import in.punch.alert.api.v3.models.response.OrganisationDetailsModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OrgSelectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private PostTipOrgListener listener;
    private List<OrganisationDetailsModel> orgs = new ArrayList<>();

    /**
     * The elements of the array are added one by one to the private list that every other method
     * reads.
     */
    OrgSelectionAdapter(OrganisationDetailsModel[] orgs, PostTipOrgListener listener) {
        Collections.addAll(this.orgs, orgs);
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OrgViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_post_tip_choose_org, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OrgViewHolder orgViewHolder = (OrgViewHolder) holder;
        OrganisationDetailsModel organisationDetailsModel = orgs.get(position);
        String orgLogo = organisationDetailsModel.getOrgLogo();
        // A missing logo falls back to the bundled public-organisation drawable. Otherwise Glide
        // decodes the logo as a bitmap into the row's image view.
        if (orgLogo == null) {
            orgViewHolder.logoView.setImageResource(R.drawable.org_logo_public);
        } else {
            Glide.with(holder.itemView.getContext())
                    .asBitmap()
                    .load(organisationDetailsModel.getOrgLogo())
                    .into(orgViewHolder.logoView);
        }

        String orgName = organisationDetailsModel.getOrgName();
        // A null name leaves the text view as it already is.
        if (orgName != null) {
            orgViewHolder.nameView.setText(orgName);
        }
    }

    @Override
    public int getItemCount() {
        return orgs.size();
    }

    private class OrgViewHolder extends RecyclerView.ViewHolder {
        private ImageView logoView;
        private TextView nameView;

        OrgViewHolder(View itemView) {
            super(itemView);
            logoView = (ImageView) itemView.findViewById(R.id.iv_org_logo);
            nameView = (TextView) itemView.findViewById(R.id.tv_org_name);
            // The position is read when the click happens, not captured at bind time, so the
            // lookup uses the row's current place in the list.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onOrgSelected(orgs.get(getAdapterPosition()));
                }
            });
        }
    }
}
