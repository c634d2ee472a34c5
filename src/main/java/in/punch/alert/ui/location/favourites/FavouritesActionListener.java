package in.punch.alert.ui.location.favourites;

import in.punch.alert.datamodels.LocationSearchResult;

/**
 * Actions on the list of saved favourites: remove one, or add another.
 */
interface FavouritesActionListener {
    void onRemoveFavourite(LocationSearchResult result);

    void onAddFavourite();
}
