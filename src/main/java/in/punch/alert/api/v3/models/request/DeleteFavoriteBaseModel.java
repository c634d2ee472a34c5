/*
 * Envelope nesting a DeleteFavoriteModel under oFavorite, set only through setoFavorite.
 */
package in.punch.alert.api.v3.models.request;

public class DeleteFavoriteBaseModel {

	private DeleteFavoriteModel oFavorite;

	public void setoFavorite(DeleteFavoriteModel oFavorite) {
		this.oFavorite = oFavorite;
	}
}
