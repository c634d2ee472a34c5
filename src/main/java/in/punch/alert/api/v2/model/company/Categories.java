/*
 * Serializable record for one category: priority, activity icon path, type, name and ID, all kept
 * as strings. The fields are public, so getters and setters are one way in and direct field access
 * is another; both reach the same values.
 */
package in.punch.alert.api.v2.model.company;

import java.io.Serializable;

public class Categories implements Serializable {
    public String Priority;
    public String IconPath_Activity;
    public String Type;
    public String Name;
    public String ID;

    public String getIconPath_Activity() {
        return IconPath_Activity;
    }

    public void setIconPath_Activity(String iconPath_Activity) {
        this.IconPath_Activity = iconPath_Activity;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getName() {
        return Name;
    }

    public String getID() {
        return ID;
    }

    public String getPriority() {
        return Priority;
    }

    public void setPriority(String priority) {
        Priority = priority;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setName(String name) {
        Name = name;
    }
}
