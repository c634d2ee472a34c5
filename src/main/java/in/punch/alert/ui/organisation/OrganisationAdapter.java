/*
 * Lists organisations for a picker, always putting a default entry first and highlighting the
 * chosen row. The constructor builds the default entry from the screen name. bindOrganisation then
 * decides, row by row, between a local drawable and a logo loaded by org ID, and applies the
 * highlight colours. A row click moves the selection, tells the callback and redraws every row so
 * the old highlight clears.
 */
package in.punch.alert.ui.organisation;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import in.punch.alert.R;
import in.punch.alert.api.v3.models.response.OrganisationDetailsModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OrganisationAdapter extends RecyclerView.Adapter {

  private List<OrganisationDetailsModel> organisations = new ArrayList<>();
  private OrganisationCallback callback;
  /**
   * The row the user last tapped; it stays null until the first tap, so no row is highlighted at
   * first.
   */
  private OrganisationDetailsModel selectedOrganisation;
  private String screenName;

  public OrganisationAdapter(OrganisationDetailsModel[] organisations, OrganisationCallback callback, String screenName) {
    // The default entry is added before the supplied ones, so it always sits at position 0, and a
    // null array leaves a list with one row.
    this.organisations.add(OrganisationDefaults.createDefaultOrganisation(screenName));
    if (organisations != null) {
      this.organisations.addAll(Arrays.asList(organisations));
    }
    this.callback = callback;
    this.screenName = screenName;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindOrganisation((OrganisationViewHolder) holder, position);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return inflateViewHolder(parent, viewType);
  }


  public OrganisationViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
    return new OrganisationViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_org_dropdown, parent, false));
  }

  public void bindOrganisation(OrganisationViewHolder holder, int position) {
    OrganisationDetailsModel organisation = organisations.get(position);
    holder.name.setText(organisation.getOrgName());
    // The default entry is recognised by its fixed ID, not by its position.
    if (organisation.getOrgID().equals(OrganisationDefaults.defaultOrgId)) {
      // Clearing any pending Glide request first stops a logo load started for a recycled row from
      // later overwriting the local icon set below.
      Glide.with(holder.itemView.getContext()).clear(holder.logo);
      if (screenName != null && screenName.equals("TIPS_SCREEN")) {
        holder.logo.setImageResource(R.drawable.location_icon_for_title);
      } else if (screenName != null && screenName.equals("REPORT_EMERGENCY_SCREEN")) {
        boolean plus911Enabled = in.punch.alert.api.v3.session.SessionManager.getInstance().isPlus911Enabled();
        if (plus911Enabled) {
        holder.logo.setImageResource(R.drawable.call911plus_icon_for_title);
      } else {
        holder.logo.setImageResource(R.drawable.call911_icon_for_title);
      }
      } else {
        holder.logo.setVisibility(View.GONE);
        holder.allLogo.setVisibility(View.VISIBLE);
        holder.allLogo.setImageResource(R.drawable.ic_all_organisation);
      }
    } else {
      holder.logo.setVisibility(View.VISIBLE);
      holder.allLogo.setVisibility(View.GONE);
      Glide.with(holder.itemView.getContext())
        .load("https://app.safetyhub.example/_handlers/ShowCompanyLogo.ashx?id=" + organisation.getOrgID())
        .centerCrop()
        .into(holder.logo);

    }

    // The highlight is matched by org ID rather than by object, so any row sharing the selected ID
    // is highlighted too.
    if (selectedOrganisation != null && selectedOrganisation.getOrgID().equals(organisation.getOrgID())) {
      //Selected organisation
      holder.container.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.dark_sky_blue));
      holder.name.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.white));
    } else {
      holder.container.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.white));
      holder.name.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.dark));
    }

    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Clearing the previous model's flag keeps at most one model marked selected through this
        // adapter.
        if (selectedOrganisation != null) {
          selectedOrganisation.setSelected(false);
        }

        selectedOrganisation = organisation;
        selectedOrganisation.setSelected(true);
        callback.onOrganisationSelected(organisation);
        // A full redraw is needed because both the old and the new row change colour and their
        // positions are not tracked.
        notifyDataSetChanged();
      }
    });
  }

  @Override
  public int getItemCount() {
    return organisations.size();
  }

  class OrganisationViewHolder extends RecyclerView.ViewHolder {
    private ImageView logo;
    private ImageView allLogo;
    private TextView name;
    private LinearLayout container;

    OrganisationViewHolder(View itemView) {
      super(itemView);
      logo = itemView.findViewById(R.id.iv_org_logo);
      allLogo = itemView.findViewById(R.id.iv_org_logo_all);
      name = itemView.findViewById(R.id.tv_org_name);
      container = itemView.findViewById(R.id.ll_dropdown_parent);
    }
  }
}
