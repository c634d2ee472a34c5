/*
 * Shows a list of organizations the user can join, each row with a name, a logo and a Join button.
 * Rows are inflated in onCreateViewHolder and filled in onBindViewHolder from a private list. The
 * constructor fills that list and setOrganizations replaces it wholesale. Tapping a row's button
 * passes that row's organization to the OrganizationSelectListener given at construction.
 */
package in.punch.alert.ui.joinorganization;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import in.punch.alert.R;
import in.punch.alert.api.v3.models.response.AllOrganizations;
import in.punch.alert.util.RoundedImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class JoinOrganizationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Only reassigned, never changed in place, so getItemCount and binding read the same list.
     */
    private List<AllOrganizations> organizations;
    private OrganizationSelectListener listener;

    /**
     * The array must be non-null; an empty one gives an empty list. Its elements are copied into a
     * new list, so replacing slots in the array later does not show here.
     */
    public JoinOrganizationsAdapter(OrganizationSelectListener listener,
        AllOrganizations[] organizations) {
        this.organizations = new ArrayList<>();
        Collections.addAll(this.organizations, organizations);
        this.listener = listener;
    }

    public void setOrganizations(AllOrganizations[] organizations) {
        this.organizations = new ArrayList<>();
        Collections.addAll(this.organizations, organizations);
        // Rebinds every visible row, since the whole list may differ.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new JoinOrganizationViewHolder(
            LayoutInflater.from(parent.getContext()).inflate(R.layout.item_nav_join_org, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates this holder type.
        JoinOrganizationViewHolder joinOrganizationViewHolder = (JoinOrganizationViewHolder) holder;
        final AllOrganizations organization = organizations.get(position);
        joinOrganizationViewHolder.name.setText(organization.getName());

        Glide.with(joinOrganizationViewHolder.itemView.getContext())
            .asBitmap()
            .load(organization.getLogo())
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(joinOrganizationViewHolder.logo);

        // Set again on every bind, so a recycled row reports the organization it now shows, not
        // the one it was first bound to.
        joinOrganizationViewHolder.joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOrganizationSelected(organization);
            }
        });
    }

    @Override
    public int getItemCount() {
        return organizations.size();
    }

    private class JoinOrganizationViewHolder extends RecyclerView.ViewHolder {

        private RoundedImageView logo;
        private TextView name;
        private Button joinButton;

        public JoinOrganizationViewHolder(View itemView) {
            super(itemView);
            logo = (RoundedImageView) itemView.findViewById(R.id.img_org_logo);
            name = (TextView) itemView.findViewById(R.id.txt_org_name);
            joinButton = (Button) itemView.findViewById(R.id.btn_join_code);
        }
    }
}
