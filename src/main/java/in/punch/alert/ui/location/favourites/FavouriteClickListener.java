package in.punch.alert.ui.location.favourites;

import in.punch.alert.datamodels.LocationSearchResult;

/**
 * Told which search result the user chose to add as a favourite, and its row.
 */
interface FavouriteClickListener {
    void onFavouriteClick(LocationSearchResult result, int position);
}
