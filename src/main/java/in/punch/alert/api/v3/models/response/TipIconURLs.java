/*
 * Carries the metadata and image paths for one tip icon, as found in the icon arrays of the
 * category and tip models. Gson binds each field to the key in its @SerializedName. Renaming a
 * Java field therefore leaves the JSON mapping intact, while changing an annotation value breaks
 * it. Every value is kept as a raw String with no validation.
 */
package in.punch.alert.api.v3.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Implements Serializable so that TipsResponse, which is Serializable and holds a list of these,
 * can be written with Java serialization. Every field is a String, so nothing more is needed here
 * for that.
 */
public class TipIconURLs implements Serializable {
    @SerializedName(value = "ID")
    @Expose
    private String iD;

    @SerializedName(value = "Name")
    @Expose
    private String name;

    @SerializedName(value = "FileName")
    @Expose
    private String fileName;

    @SerializedName(value = "Context")
    @Expose
    private String context;

    @SerializedName(value = "RegPath")
    @Expose
    private String regPath;

    /**
     * The JSON keys keep their leading underscore, but the accessors get2xPath and set2xPath drop
     * it. Searching for the key text will not find the getter.
     */
    @SerializedName(value = "_2xPath")
    @Expose
    private String _2xPath;

    @SerializedName(value = "_3xPath")
    @Expose
    private String _3xPath;

    @SerializedName(value = "hdpiPath")
    @Expose
    private String hdpiPath;

    @SerializedName(value = "mdpiPath")
    @Expose
    private String mdpiPath;

    @SerializedName(value = "xhdpiPath")
    @Expose
    private String xhdpiPath;

    public String getID() {
        return iD;
    }

    public void setID(String iD) {
        this.iD = iD;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getRegPath() {
        return regPath;
    }

    public void setRegPath(String regPath) {
        this.regPath = regPath;
    }

    public String get2xPath() {
        return _2xPath;
    }

    public void set2xPath(String _2xPath) {
        this._2xPath = _2xPath;
    }

    public String get3xPath() {
        return _3xPath;
    }

    public void set3xPath(String _3xPath) {
        this._3xPath = _3xPath;
    }

    public String getHdpiPath() {
        return hdpiPath;
    }

    public void setHdpiPath(String hdpiPath) {
        this.hdpiPath = hdpiPath;
    }

    public String getMdpiPath() {
        return mdpiPath;
    }

    public void setMdpiPath(String mdpiPath) {
        this.mdpiPath = mdpiPath;
    }

    public String getXhdpiPath() {
        return xhdpiPath;
    }

    public void setXhdpiPath(String xhdpiPath) {
        this.xhdpiPath = xhdpiPath;
    }

}
