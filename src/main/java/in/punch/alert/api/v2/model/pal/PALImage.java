/*
 * Holds an image string together with its own ID and a tip ID.
 */
package in.punch.alert.api.v2.model.pal;

public class PALImage {

    public String ID;
    public String TipID;
    public String Img;
}
