/*
 * Envelope nesting an AddFavoriteRequestModel under oFavorite, set only through setoFavorite.
 */
package in.punch.alert.api.v3.models.request;

public class FavoriteBaseModel {

	private AddFavoriteRequestModel oFavorite;

	public void setoFavorite(AddFavoriteRequestModel oFavorite) {
		this.oFavorite = oFavorite;
	}
}
