/*
 * A place entry with ids, an address, a type, coordinates held as strings, owning organization
 * details and two flags, made parcelable so it can move between Android components. The
 * no-argument constructor makes an entry labeled as the "User Favorites" group that can be
 * removed. The Parcel constructor restores whatever values were written, so the flags and
 * organization fields survive a round trip. Reading and writing follow one fixed order that
 * differs from the field declaration order.
 */
package in.punch.alert.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

public class LocationSearchResult implements Parcelable {
    private String uniqueID;
    private String placeId;
    private String placeAddress;

    private String latitude;
    private String longitude;
    private String locationType;

    private String OrgID;
    private String OrgLogo;
    private String OrgName;
    private String ID;

    private boolean isChecked;
    private boolean canRemoveFav;

    public String getOrgID() {
        return OrgID;
    }

    public void setOrgID(String orgID) {
        OrgID = orgID;
    }

    /**
     * Returns the same static CREATOR that is defined at the end of the class.
     */
    public static Creator<LocationSearchResult> getCREATOR() {
        return CREATOR;
    }

    /**
     * The order here is uniqueID, placeId, placeAddress, locationType, latitude, longitude, ID,
     * OrgName, OrgLogo, OrgID, then canRemoveFav and isChecked as bytes. Note that locationType
     * comes before the coordinates. Any mismatch with writeToParcel shifts every later value into
     * the wrong field.
     */
    protected LocationSearchResult(Parcel in) {
        uniqueID = in.readString();
        placeId = in.readString();
        placeAddress = in.readString();
        locationType = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        ID = in.readString();
        OrgName = in.readString();
        OrgLogo = in.readString();
        OrgID = in.readString();
        canRemoveFav = in.readByte() != 0;
        isChecked = in.readByte() != 0;
    }

    public String getOrgName() {
        return OrgName;
    }

    public void setOrgName(String orgName) {
        OrgName = orgName;
    }

    public String getOrgLogo() {
        return OrgLogo;
    }

    public void setOrgLogo(String orgLogo) {
        OrgLogo = orgLogo;
    }

    public boolean isCanRemoveFav() {
        return canRemoveFav;
    }

    public void setCanRemoveFav(boolean canRemoveFav) {
        this.canRemoveFav = canRemoveFav;
    }


    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getUniqueID() {
        return uniqueID;
    }

    public void setUniqueID(String uniqueID) {
        this.uniqueID = uniqueID;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public String getPlaceAddress() {
        return placeAddress;
    }

    public void setPlaceAddress(String placeAddress) {
        this.placeAddress = placeAddress;
    }

    public String getLocationType() {
        return locationType;
    }

    public void setLocationType(String locationType) {
        this.locationType = locationType;
    }

    /**
     * OrgID and the other strings stay null. Only the organization name, an empty logo and the
     * removable flag get defaults, so a newly built entry is labeled as the user's own favorites
     * group.
     */
    public LocationSearchResult() {
        OrgLogo = "";
        OrgName = "User Favorites";
        canRemoveFav = true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uniqueID);
        dest.writeString(placeId);
        dest.writeString(placeAddress);
        dest.writeString(locationType);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeString(ID);
        dest.writeString(OrgName);
        dest.writeString(OrgLogo);
        dest.writeString(OrgID);
        dest.writeByte((byte) (canRemoveFav ? 1 : 0));
        dest.writeByte((byte) (isChecked ? 1 : 0));
    }

    public static final Creator<LocationSearchResult> CREATOR = new Creator<LocationSearchResult>() {
        @Override
        public LocationSearchResult createFromParcel(Parcel in) {
            return new LocationSearchResult(in);
        }

        @Override
        public LocationSearchResult[] newArray(int size) {
            return new LocationSearchResult[size];
        }
    };
}
