/*
 * Pairs a user id with that user's image string, both public fields.
 */
package in.punch.alert.api.v2.model.pal;

public class PALUserImages {

    public String UserID;

    public String UserImage;

}
