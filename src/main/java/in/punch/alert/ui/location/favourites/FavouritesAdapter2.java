/*
 * Lists the favourites given to setItems, followed by one extra row. getItemViewType and
 * getItemCount both count that extra row, so the position equal to items.size() is always the add
 * row. Clicks reach FavouritesActionListener in two ways: the add row calls onAddFavourite, and a
 * favourite's remove icon calls onRemoveFavourite with that row's result.
 */
package in.punch.alert.ui.location.favourites;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.punch.alert.R;
import in.punch.alert.datamodels.LocationSearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved favourites in EditFavouritesActivity, then a last row that adds one. A favourite the
 * user may remove has a remove icon.
 */
class FavouritesAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_FAVOURITE = 0;
    private static final int TYPE_ADD = 1;

    private final FavouritesActionListener listener;
    /**
     * Starts empty, so before setItems the list shows only the add row. setItems must not be given
     * null, because its size is read on every layout.
     */
    private List<LocationSearchResult> items = new ArrayList<>();

    FavouritesAdapter2(FavouritesActionListener listener) {
        this.listener = listener;
    }

    void setItems(List<LocationSearchResult> items) {
        // The adapter keeps the caller's list itself, and the whole list is redrawn after the
        // swap.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 favourites, positions 0 to 2 are favourites and position 3 is the add row.
        return position < items.size() ? TYPE_FAVOURITE : TYPE_ADD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_ADD) {
            View view = inflater.inflate(R.layout.item_add_favourite_row, parent, false);
            // The add row has no data to bind, so its click is wired once when the row is created.
            view.setOnClickListener(v -> listener.onAddFavourite());
            return new RecyclerView.ViewHolder(view) {
            };
        }
        return new FavouriteViewHolder(inflater.inflate(R.layout.item_edit_favourite, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The add row has nothing to bind.
        if (!(holder instanceof FavouriteViewHolder)) {
            return;
        }
        final LocationSearchResult result = items.get(position);
        FavouriteViewHolder favourite = (FavouriteViewHolder) holder;
        // As in the search list: the user's own favourites by their address, an organisation's by
        // the organisation's name.
        favourite.address.setText(result.getOrgName().equals("User Favorites") ? result.getPlaceAddress() : result.getOrgName());
        // The icon is hidden for favourites the user may not remove, such as an organisation's.
        favourite.remove.setVisibility(result.isCanRemoveFav() ? View.VISIBLE : View.GONE);
        // The listener is set again on each bind because holders are reused across rows; it
        // captures this row's result.
        favourite.remove.setOnClickListener(v -> listener.onRemoveFavourite(result));
    }

    @Override
    public int getItemCount() {
        // The added one is the add row, so an empty list still shows one row.
        return items.size() + 1;
    }

    private static class FavouriteViewHolder extends RecyclerView.ViewHolder {
        private final TextView address;
        private final View remove;

        FavouriteViewHolder(View itemView) {
            super(itemView);
            address = itemView.findViewById(R.id.tv_location_address);
            remove = itemView.findViewById(R.id.iv_remove_fav);
        }
    }
}
