/*
 * Three categories for a location entry: recent, favourites and search result.
 */
package in.punch.alert.datamodels;

public enum LocationType {
    RECENT, FAVOURITES, SEARCHRESULT
}
