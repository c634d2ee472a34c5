/*
 * Maps one icon entry from a country list through Gson. Besides ID, name and file name, it holds
 * one path per image variant: regular, 2x, 3x and three density buckets. Each path is a separate
 * field bound to its own JSON key, so choosing the variant for a screen is left to the caller.
 * Missing keys leave the matching field null.
 */
package in.punch.alert.api.v3.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SupportedCountriesIconsModel implements Serializable {

    @SerializedName("ID")
    @Expose
    private String iD;
    @SerializedName("Name")
    @Expose
    private String name;
    @SerializedName("FileName")
    @Expose
    private String fileName;
    @SerializedName("RegPath")
    @Expose
    private String regPath;
    @SerializedName("_2xPath")
    @Expose
    private String _2xPath;
    @SerializedName("_3xPath")
    @Expose
    private String _3xPath;
    /**
     * Each density path is independent, so a missing variant simply stays null with no fallback to
     * another size.
     */
    @SerializedName("hdpiPath")
    @Expose
    private String hdpiPath;
    @SerializedName("mdpiPath")
    @Expose
    private String mdpiPath;
    @SerializedName("xhdpiPath")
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

    public String getRegPath() {
        return regPath;
    }

    public void setRegPath(String regPath) {
        this.regPath = regPath;
    }

    /**
     * The accessors drop the leading underscore of the field name; only the annotation decides the
     * JSON key.
     */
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
