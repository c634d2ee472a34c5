/*
 * Holds the explore results payload that Gson fills from the "Orgs_Available" and
 * "TextTo911_Available" keys, and lets it pass between Android components as a Parcelable.
 * Parcelling goes through writeToParcel and the Parcel constructor, which must handle the
 * organization list in the same order. Each OrganizationsAvailable element in that list is
 * written, and rebuilt, by its own class's parcel code and CREATOR.
 */
package in.punch.alert.api.v3.models.response.ExploreResultsResponse;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Root response model for explore results
 */
@Keep
public class ExploreResultBaseResponseObject implements Parcelable {

    @SerializedName("Orgs_Available")
    private List<OrganizationsAvailable> organizationsAvailable = null;
    @SerializedName("TextTo911_Available")
    private List<Object> textTo911Available = null;

    /**
     * Rebuilds the organization list through OrganizationsAvailable.CREATOR; a list written as
     * null comes back null, so callers must check before iterating.
     */
    protected ExploreResultBaseResponseObject(Parcel in) {
        organizationsAvailable = in.createTypedArrayList(OrganizationsAvailable.CREATOR);
    }

    public static final Creator<ExploreResultBaseResponseObject> CREATOR = new Creator<ExploreResultBaseResponseObject>() {
        @Override
        public ExploreResultBaseResponseObject createFromParcel(Parcel in) {
            return new ExploreResultBaseResponseObject(in);
        }

        @Override
        public ExploreResultBaseResponseObject[] newArray(int size) {
            return new ExploreResultBaseResponseObject[size];
        }
    };

    public List<OrganizationsAvailable> getOrganizationsAvailable() {
        return organizationsAvailable;
    }

    public void setOrganizationsAvailable(List<OrganizationsAvailable> organizationsAvailable) {
        this.organizationsAvailable = organizationsAvailable;
    }

    public List<Object> getTextTo911Available() {
        return textTo911Available;
    }

    public void setTextTo911Available(List<Object> textTo911Available) {
        this.textTo911Available = textTo911Available;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the Parcel constructor: a single typed list, which
        // createTypedArrayList reads back as its size followed by each element.
        dest.writeTypedList(organizationsAvailable);
    }
}
