/*
 * Lists place predictions as rows with an add icon and reports a tapped row's item and position to
 * a FavouriteClickListener. Every row uses one layout and one holder type, and setItems swaps in a
 * new list and redraws.
 */
package in.punch.alert.ui.location.favourites;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.punch.alert.R;
import in.punch.alert.datamodels.LocationSearchResult;

import java.util.ArrayList;
import java.util.List;

public class FavouritesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<LocationSearchResult> items = new ArrayList<>();
    private FavouriteClickListener listener;

    /**
     * Package-private, so only classes in this package can create it.
     */
    FavouritesAdapter(FavouriteClickListener listener) {
        this.listener = listener;
    }

    /**
     * The given list is held by reference, not copied, and every row is redrawn.
     */
    public void setItems(List<LocationSearchResult> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_favorites, parent, false);
        viewHolder = new ItemViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ItemViewHolder itemHolder = (ItemViewHolder) holder;
        itemHolder.address.setText(items.get(position).getPlaceAddress());
        itemHolder.addIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reading the position at tap time gives the row's current index; NO_POSITION (-1)
                // is skipped so the list is never indexed at -1.
                int adapterPosition = itemHolder.getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                listener.onFavouriteClick(items.get(adapterPosition), adapterPosition);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView typeIcon, addIcon;
        private TextView address;

        public ItemViewHolder(View itemView) {
            super(itemView);
            typeIcon = (ImageView) itemView.findViewById(R.id.iv_fav_location_type);
            address = (TextView) itemView.findViewById(R.id.tv_location_address);
            addIcon = (ImageView) itemView.findViewById(R.id.iv_add_fav);
        }
    }
}
