/*
 * Holds a help requester's ID, name, image and coordinates, and is Serializable.
 */
package in.punch.alert.api.v2.model.pal;

import java.io.Serializable;

public class HelpRequestDetails implements Serializable {

    public String UserID;
    public String Name;
    public String UserImage;
    public String Lat;
    public String Lon;

}
