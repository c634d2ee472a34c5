/*
 * Identifies the favorite to delete by a single string ID.
 */
package in.punch.alert.api.v3.models.request;

public class DeleteFavoriteModel {

	private String ID;

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}
}
