/*
 * Lists organizations, each shown as a row with its name and an availability switch. Toggling a
 * switch reports the organization and the switch's new checked state to the AvailabilityListener
 * given at construction. The adapter never changes an item's availability itself. setOrgs replaces
 * the whole list and redraws every row.
 */
package in.punch.alert.ui.settings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.punch.alert.R;
import in.punch.alert.api.v3.models.response.OrgAvailabilityData;

import java.util.ArrayList;
import java.util.List;

class OrgAvailabilityAdapter extends RecyclerView.Adapter<OrgAvailabilityAdapter.OrgViewHolder> {

    /**
     * The list starts empty, so getItemCount returns 0 until setOrgs is called.
     */
    private List<OrgAvailabilityData> orgs = new ArrayList<>();
    private AvailabilityListener listener;

    OrgAvailabilityAdapter(AvailabilityListener listener) {
        this.listener = listener;
    }

    @Override
    public OrgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_org_avaialbility, parent, false);
        return new OrgViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OrgViewHolder holder, int position) {
        // The item is looked up by the holder's adapter position, not by the position parameter.
        final OrgAvailabilityData avaialbilityData = orgs.get(holder.getAdapterPosition());
        holder.orgNameText.setText(avaialbilityData.getOrgName());
        holder.availabilitySwitch.setChecked(avaialbilityData.isAvailable());
        // A click listener is used rather than a checked-change listener, so the setChecked call
        // during binding never fires the callback. The listener is reassigned on every bind, so a
        // recycled row always reports its current item.
        holder.availabilitySwitch.setOnClickListener((v -> OrgAvailabilityAdapter.this.onSwitchToggled(avaialbilityData, holder, v)));
    }

    private void onSwitchToggled(OrgAvailabilityData availabilityData, OrgViewHolder holder, View v) {
        // A click is delivered after the switch has already toggled, so isChecked() here is the
        // new state the user chose.
        listener.onAvailabilityChanged(availabilityData, holder.availabilitySwitch.isChecked());
    }

    /**
     * The given list is kept by reference, so later changes to it appear after the next notify. A
     * null list would make getItemCount throw.
     */
    public void setOrgs(List<OrgAvailabilityData> orgs) {
        this.orgs = orgs;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return orgs.size();
    }

    class OrgViewHolder extends RecyclerView.ViewHolder {

        private Switch availabilitySwitch;
        private TextView orgNameText;

        public OrgViewHolder(View view) {
            super(view);
            availabilitySwitch = (Switch) view.findViewById(R.id.sv_org_availability);
            orgNameText = (TextView) view.findViewById(R.id.tv_org_name);
        }
    }
}
