/*
 * Models one plan or document entry of an organization, keeping its ID, name, type, category and
 * link as strings read by Gson. A public no-arg constructor serves Gson. A private Parcel
 * constructor, reached through CREATOR, and writeToParcel carry the five strings in one shared
 * order, so entries can travel inside the parcelled list of OrganizationsAvailable.
 */
package in.punch.alert.api.v3.models.response.ExploreResultsResponse;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * This is a model for a explore results Plans and Doc object
 */

@Keep
@SuppressWarnings("unused")
public class PlansAndDoc implements Parcelable {

    @Expose
    @SerializedName("ID")
    private String iD;
    @Expose
    @SerializedName("DocName")
    private String docName;
    @Expose
    @SerializedName("Type")
    private String type;
    @Expose
    @SerializedName("Category")
    private String category;
    @Expose
    @SerializedName("DocLink")
    private String docLink;

    public PlansAndDoc() {
    }

    /**
     * Private, so outside code rebuilds from a Parcel through CREATOR. It reads iD, docName, type,
     * category and docLink in the order writeToParcel writes them.
     */
    private PlansAndDoc(Parcel source) {
        iD = source.readString();
        docName = source.readString();
        type = source.readString();
        category = source.readString();
        docLink = source.readString();
    }

    public String getID() {
        return iD;
    }

    public void setID(String iD) {
        this.iD = iD;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getDocLink() {
        return docLink;
    }

    public void setDocLink(String docLink) {
        this.docLink = docLink;
    }

    public static final Creator<PlansAndDoc> CREATOR = new Creator<PlansAndDoc>() {
        @Override
        public PlansAndDoc createFromParcel(Parcel in) {
            return new PlansAndDoc(in);
        }

        @Override
        public PlansAndDoc[] newArray(int size) {
            return new PlansAndDoc[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A null string is written as null and read back as null, so a missing DocLink survives the
     * round trip as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(iD);
        dest.writeString(docName);
        dest.writeString(type);
        dest.writeString(category);
        dest.writeString(docLink);
    }
}
