/*
 * Holds the five labels an organization gives its user levels UL2 to UL6. The values are set once
 * in the constructor, and the final fields keep an instance unchanged afterwards.
 */
package in.punch.alert.api.v3.session;

/**
 * The labels an organization gives its user levels UL2 to UL6.
 */
public class OrganizationRoleLabels {

    private final String ul2Label;
    private final String ul3Label;
    private final String ul4Label;
    private final String ul5Label;
    private final String ul6Label;

    /**
     * The arguments map in order to UL2 through UL6. Nothing is checked, so any label may be null.
     */
    public OrganizationRoleLabels(String ul2Label, String ul3Label, String ul4Label, String ul5Label, String ul6Label) {
        this.ul2Label = ul2Label;
        this.ul3Label = ul3Label;
        this.ul4Label = ul4Label;
        this.ul5Label = ul5Label;
        this.ul6Label = ul6Label;
    }

    public String getUl2Label() {
        return ul2Label;
    }

    public String getUl3Label() {
        return ul3Label;
    }

    public String getUl4Label() {
        return ul4Label;
    }

    public String getUl5Label() {
        return ul5Label;
    }
}
