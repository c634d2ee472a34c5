/*
 * Models one list that an organization offers, holding its follow, public, ID, name and
 * member-leave values as strings. With no Gson annotations, Gson's default naming matches JSON
 * keys to the capitalized field names as written, such as "ListID". The Parcel constructor and
 * writeToParcel carry the five strings in one shared order, and CREATOR rebuilds entries for the
 * orgLists list in OrganizationsAvailable.
 */
package in.punch.alert.api.v3.models.response.ExploreResultsResponse;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

/**
 * This is a model for an explore Organization list object
 */

@Keep
@SuppressWarnings("unused")
public class OrgList implements Parcelable {


    private String IsFollowing;

    private String IsPublic;
    private String ListID;
    private String ListName;
    private String CanMemberLeave;


    /**
     * Read order must match writeToParcel: IsFollowing, IsPublic, ListID, ListName,
     * CanMemberLeave.
     */
    protected OrgList(Parcel in) {
        IsFollowing = in.readString();
        IsPublic = in.readString();
        ListID = in.readString();
        ListName = in.readString();
        CanMemberLeave = in.readString();
    }

    public String getIsFollowing() {
        return IsFollowing;
    }

    public void setIsFollowing(String isFollowing) {
        IsFollowing = isFollowing;
    }

    public String getIsPublic() {
        return IsPublic;
    }

    public void setIsPublic(String isPublic) {
        IsPublic = isPublic;
    }

    public String getListID() {
        return ListID;
    }

    public void setListID(String listID) {
        ListID = listID;
    }

    public String getListName() {
        return ListName;
    }

    public void setListName(String listName) {
        ListName = listName;
    }

    public String getCanMemberLeave() {
        return CanMemberLeave;
    }

    public void setCanMemberLeave(String canMemberLeave) {
        CanMemberLeave = canMemberLeave;
    }

    public static final Creator<OrgList> CREATOR = new Creator<OrgList>() {
        @Override
        public OrgList createFromParcel(Parcel in) {
            return new OrgList(in);
        }

        @Override
        public OrgList[] newArray(int size) {
            return new OrgList[size];
        }
    };

    /**
     * Returns the same static CREATOR instance; Android looks up the field itself, not this
     * getter.
     */
    public static Creator<OrgList> getCREATOR() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Adding a field means adding its write here and its read in the constructor at the same
     * position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(IsFollowing);
        dest.writeString(IsPublic);
        dest.writeString(ListID);
        dest.writeString(ListName);
        dest.writeString(CanMemberLeave);
    }
}
