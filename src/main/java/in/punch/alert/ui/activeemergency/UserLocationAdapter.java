/*
 * Shows one selectable pin icon per company user location and reports the tapped row's AppRole to
 * an EmergencyItemListener. Binding picks each icon from the AppRole code and keeps the pin
 * highlight in step with selectedPosition. The "All" row is selected by default until the user
 * taps another pin. Taps change the highlight directly on the stored ImageView instead of
 * rebinding the list, so selectedImage and selectedPosition together track the one highlighted
 * pin.
 */
package in.punch.alert.ui.activeemergency;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.punch.alert.R;
import in.punch.alert.api.v2.model.company.CompanyUserLocation;

import java.util.ArrayList;
import java.util.List;

public class UserLocationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private EmergencyItemListener listener;
    /**
     * The adapter's own copy of the rows, so its item count does not follow later changes to the
     * caller's list.
     */
    private List<CompanyUserLocation> locations;
    /**
     * View of the currently highlighted pin, kept so that the next tap can clear it without a
     * rebind.
     */
    private ImageView selectedImage = null;
    /**
     * Adapter position of the highlighted pin; NO_POSITION means nothing is selected yet.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;

    UserLocationAdapter(List<CompanyUserLocation> locations, EmergencyItemListener listener) {
        this.locations = new ArrayList<>(locations);
        this.listener = listener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        UserLocationViewHolder viewHolder = new UserLocationViewHolder(inflater.inflate(R.layout.item_user_location, parent, false));

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        UserLocationViewHolder holder1 = (UserLocationViewHolder) holder;

        holder1.pinType.setText(locations.get(position).Role);
        // Holders are recycled, so every bind resets the selected state; otherwise a reused view
        // could keep an old highlight.
        holder1.pinIcon.setSelected(position == selectedPosition);
        if (position == selectedPosition) {
            selectedImage = holder1.pinIcon;
        }
        // AppRole must be non-null, because a switch on a null String throws NullPointerException.
        // Unknown codes fall to default and keep whatever image the recycled view already had.
        switch (locations.get(position).AppRole) {
            case "UL1": {
                holder1.pinIcon.setImageResource(R.drawable.ul1selection);
            }
            break;
            case "UL2": {
                holder1.pinIcon.setImageResource(R.drawable.ul2selection);
            }
            break;
            case "UL3": {
                holder1.pinIcon.setImageResource(R.drawable.ul3selection);
            }
            break;
            case "UL4": {
                holder1.pinIcon.setImageResource(R.drawable.ul4selection);
            }
            break;
            case "UL5": {
                holder1.pinIcon.setImageResource(R.drawable.ul5selection);
            }
            break;
            case "All": {
                holder1.pinIcon.setImageResource(R.drawable.allselection);
                // Until a pin is tapped, the "All" row is the highlighted pin, so it starts
                // selected.
                if (selectedPosition == RecyclerView.NO_POSITION) {
                    selectedPosition = position;
                    selectedImage = holder1.pinIcon;
                    selectedImage.setSelected(true);
                }
            }
            break;
            default:break;
        }

        // The listener captures the position passed to this bind, so it goes stale if rows move
        // without a rebind.
        holder1.pinIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedImage != null) {
                    selectedImage.setSelected(false);
                }

                // For example, tapping row 3 clears the old highlight, records 3, highlights this
                // icon and sends row 3's AppRole, such as "UL3".
                selectedPosition = position;
                selectedImage = holder1.pinIcon;
                selectedImage.setSelected(true);

                listener.onItemSelected(locations.get(position).AppRole);
            }
        });
    }

    @Override
    public int getItemCount() {
        return locations.size();
    }

    protected class UserLocationViewHolder extends RecyclerView.ViewHolder {
        private ImageView pinIcon;
        private TextView pinType;

        public UserLocationViewHolder(View itemView) {
            super(itemView);
            pinIcon = itemView.findViewById(R.id.iv_pin_icon);
            pinType = itemView.findViewById(R.id.tv_pin_type);
        }

    }

}
