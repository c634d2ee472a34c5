/*
 * Models one geofence of an organization as Gson reads it from the explore response, keeping every
 * value as a raw string, including the "Poly" and "GeoJSON" shape text and the "IsPrimary" flag.
 * The Parcel constructor and writeToParcel move all seven strings in one fixed order, so the
 * object survives being passed between Android components. OrganizationsAvailable uses CREATOR to
 * rebuild its geofence list.
 */
package in.punch.alert.api.v3.models.response.ExploreResultsResponse;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
@SuppressWarnings("unused")
public class Geofence implements Parcelable {

    @Expose
    @SerializedName("LocaID")
    private String locaID;
    @Expose
    @SerializedName("LocaName")
    private String locaName;
    @Expose
    @SerializedName("ScheduledStart")
    private String scheduledStart;
    @Expose
    @SerializedName("ScheduledStop")
    private String scheduledStop;
    @Expose
    @SerializedName("IsPrimary")
    private String isPrimary;
    @Expose
    @SerializedName("Poly")
    private String poly;
    @Expose
    @SerializedName("GeoJSON")
    private String geoJSON;

    /**
     * Reads the seven strings in exactly the order writeToParcel writes them. Parcel keeps no
     * field names, so swapping two reads, say locaID and locaName, would silently put the name
     * into the ID. A string written as null reads back as null.
     */
    protected Geofence(Parcel in) {
        locaID = in.readString();
        locaName = in.readString();
        scheduledStart = in.readString();
        scheduledStop = in.readString();
        isPrimary = in.readString();
        poly = in.readString();
        geoJSON = in.readString();
    }

    /**
     * Android finds this public static field by name when unparcelling, including when
     * createTypedArrayList runs in OrganizationsAvailable.
     */
    public static final Creator<Geofence> CREATOR = new Creator<Geofence>() {
        @Override
        public Geofence createFromParcel(Parcel in) {
            return new Geofence(in);
        }

        @Override
        public Geofence[] newArray(int size) {
            return new Geofence[size];
        }
    };

    public String getLocaID() {
        return locaID;
    }

    public void setLocaID(String locaID) {
        this.locaID = locaID;
    }

    public String getLocaName() {
        return locaName;
    }

    public void setLocaName(String locaName) {
        this.locaName = locaName;
    }

    public String getScheduledStart() {
        return scheduledStart;
    }

    public void setScheduledStart(String scheduledStart) {
        this.scheduledStart = scheduledStart;
    }

    public String getScheduledStop() {
        return scheduledStop;
    }

    public void setScheduledStop(String scheduledStop) {
        this.scheduledStop = scheduledStop;
    }

    public String getIsPrimary() {
        return isPrimary;
    }

    public void setIsPrimary(String isPrimary) {
        this.isPrimary = isPrimary;
    }

    public String getPoly() {
        return poly;
    }

    public void setPoly(String poly) {
        this.poly = poly;
    }

    public String getGeoJSON() {
        return geoJSON;
    }

    public void setGeoJSON(String geoJSON) {
        this.geoJSON = geoJSON;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(locaID);
        dest.writeString(locaName);
        dest.writeString(scheduledStart);
        dest.writeString(scheduledStop);
        dest.writeString(isPrimary);
        dest.writeString(poly);
        dest.writeString(geoJSON);
    }
}
