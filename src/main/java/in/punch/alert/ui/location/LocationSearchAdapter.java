/*
 * Shows a mixed list of location rows in a RecyclerView and reports taps to a
 * LocationSelectListener. getItemViewType maps each item's location type to a numeric view type,
 * onCreateViewHolder inflates the matching layout for that number, and onBindViewHolder fills it
 * in. Search rows and favourite rows hand the tapped LocationSearchResult to onLocationSelected,
 * while a show-more or show-less row passes its type string to onMessage. The whole item list is
 * replaced through setResults, which redraws every row.
 */
package in.punch.alert.ui.location;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import in.punch.alert.R;
import in.punch.alert.datamodels.LocationSearchResult;

import java.util.ArrayList;
import java.util.List;

public class LocationSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts empty so getItemCount returns 0 before setResults is first called; setResults swaps
     * in an empty list for null, so this field is never null.
     */
    private List<LocationSearchResult> results = new ArrayList<>();
    private LocationSelectListener listener;

    public LocationSearchAdapter(LocationSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types 0 and 2 share the favourites layout and holder; getItemViewType only yields
        // 0, 1, 2 or 4, so each type it returns gets a holder here.
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_location_search, parent, false);
            viewHolder = new LocationViewHolder(view);
        } else if (viewType == 0 || viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_favourites, parent, false);
            viewHolder = new FavouriteViewHolder(view);
        } else if (viewType == 4) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_show_hide_favs, parent, false);
            viewHolder = new ShowHideViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder == null) return;
        if (holder.getItemViewType() == 1) {
            final LocationViewHolder locationHolder = (LocationViewHolder) holder;
            locationHolder.address.setText(results.get(position).getPlaceAddress());
            locationHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time rather than captured at bind time, so a row
                    // that has moved still reports its current item; NO_POSITION (-1) means the
                    // row is being removed and would otherwise index the list at -1.
                    int pos = locationHolder.getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) return;
                    listener.onLocationSelected(results.get(pos));
                }
            });
        } else if (holder.getItemViewType() == 0) {
            FavouriteViewHolder favHolder = (FavouriteViewHolder) holder;
            // The item is looked up through the holder's adapter position, and the click listener
            // below reports this same bound object rather than re-reading the list.
            final LocationSearchResult result = results.get(favHolder.getAdapterPosition());
            // Entries whose organisation is "User Favorites" show their address with the fixed
            // favourite icon; any other organisation shows its name, with its logo loaded by Glide
            // into the same ImageView.
            if (result.getOrgName().equals("User Favorites")) {
                favHolder.address.setText(result.getPlaceAddress());
                favHolder.star.setImageResource(R.drawable.ic_fav_org);
            }else{
                favHolder.address.setText(result.getOrgName());
                Glide.with(favHolder.itemView.getContext()).load(result.getOrgLogo()).into(favHolder.star);
            }
            favHolder.star.setVisibility(View.VISIBLE);
            favHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onLocationSelected(result);
                }
            });
        } else if (holder.getItemViewType() == 2) {
            // Type 2 (a "fav_empty" item) shows only its address text, lets it wrap over several
            // lines and sets no click listener.
            FavouriteViewHolder favHolder = (FavouriteViewHolder) holder;
            favHolder.address.setText(results.get(position).getPlaceAddress());
            favHolder.address.setSingleLine(false);
        } else if (holder.getItemViewType() == 4) {
            final ShowHideViewHolder showHideHolder = (ShowHideViewHolder) holder;
            // "show_more" gives the show-more text with a down arrow; the only other type that
            // maps to 4 is "show_less", which gets the show-less text with an up arrow.
            if (results.get(position).getLocationType().equals("show_more")) {
                showHideHolder.label.setText(R.string.show_more);
                showHideHolder.icon.setImageResource(R.drawable.ic_arrow_down);
            } else {
                showHideHolder.label.setText(R.string.show_less);
                showHideHolder.icon.setImageResource(R.drawable.ic_fav_up_arrow);
            }
            showHideHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = showHideHolder.getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) return;
                    // Passes the raw type string, "show_more" or "show_less", so the listener can
                    // tell which of the two rows was tapped.
                    listener.onMessage(results.get(pos).getLocationType());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    /**
     * A null list becomes a fresh empty list so later size and get calls never see null; a
     * non-null list is kept by reference, not copied, so the caller's own list is what the adapter
     * reads.
     */
    public void setResults(ArrayList<LocationSearchResult> results) {
        if (results == null) {
            this.results = new ArrayList<>();
            notifyDataSetChanged();
            return;
        }
        this.results = results;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Each comparison checks for null first, so an item with no location type falls through to
        // 1, the plain search row. Example: "favourites" gives 0, "fav_empty" gives 2, "show_more"
        // or "show_less" gives 4, and any other string or null gives 1.
        if (results.get(position).getLocationType() != null && results.get(position).getLocationType().equals("favourites")) {
            return 0;
        } else if (results.get(position).getLocationType() != null && results.get(position).getLocationType().equals("fav_empty")) {
            return 2;
        } else if (results.get(position).getLocationType() != null && results.get(position).getLocationType().equals("show_more") ||
                (results.get(position).getLocationType() != null && results.get(position).getLocationType().equals("show_less"))) {
            // Reached when either guarded test holds; && binds tighter than ||, so each null check
            // guards its own equals call.
            return 4;
        } else {
            return 1;
        }
    }

    public class LocationViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout container;
        private TextView address;

        public LocationViewHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout) itemView.findViewById(R.id.rl_item_location);
            address = (TextView) itemView.findViewById(R.id.tv_location_address);
        }
    }

    public class FavouriteViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout container;
        private TextView address;
        private ImageView star;

        public FavouriteViewHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout) itemView.findViewById(R.id.rl_item_location);
            address = (TextView) itemView.findViewById(R.id.tv_location_address);
            star = (ImageView) itemView.findViewById(R.id.iv_fav_star);
            // Favourite holders are kept out of the recycled pool, so RecyclerView inflates fresh
            // favourite rows instead of reusing one whose text, icon and wrapping were set for
            // another item.
            setIsRecyclable(false);
        }
    }

    class ShowHideViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout container;
        private TextView label;
        private ImageView icon;

        public ShowHideViewHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout) itemView.findViewById(R.id.rv_show_hide_favs);
            icon = (ImageView) itemView.findViewById(R.id.iv_show_hide_favs);
            label = (TextView) itemView.findViewById(R.id.tv_show_hide_favs);
        }
    }
}
