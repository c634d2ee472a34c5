/*
 * Carries one organization's ID, name and logo as strings, and moves them through an Android
 * Parcel. writeToParcel writes the three strings, and CREATOR rebuilds an object with the
 * protected constructor, which reads them back.
 */
package in.punch.alert.api.v3.models.response;

import android.os.Parcel;
import android.os.Parcelable;

public class AllOrganizations implements Parcelable {

    private String ID;
    private String Name;
    private String Logo;

    /**
     * Must read in the same order that writeToParcel writes: ID, Name, then Logo. If either order
     * changes alone, values end up in the wrong fields.
     */
    protected AllOrganizations(Parcel in) {
        ID = in.readString();
        Name = in.readString();
        Logo = in.readString();
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getLogo() {
        return Logo;
    }

    public void setLogo(String logo) {
        Logo = logo;
    }

    @Override
    public String toString() {
        return "AllOrganizations{" +
                "ID='" + ID + '\'' +
                ", Name='" + Name + '\'' +
                ", Logo='" + Logo + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ID);
        dest.writeString(Name);
        dest.writeString(Logo);
    }

    @Override
    public int describeContents() {
        // Returning 0 reports that the parcel holds no special objects such as file descriptors.
        return 0;
    }

    /**
     * Android uses this to unparcel single objects and to size typed arrays of them.
     */
    public static final Creator<AllOrganizations> CREATOR = new Creator<AllOrganizations>() {
        @Override
        public AllOrganizations createFromParcel(Parcel in) {
            return new AllOrganizations(in);
        }

        @Override
        public AllOrganizations[] newArray(int size) {
            return new AllOrganizations[size];
        }
    };
}
