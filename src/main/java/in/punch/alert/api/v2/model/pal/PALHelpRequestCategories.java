/*
 * Holds one help request category as an ID and a name.
 */
package in.punch.alert.api.v2.model.pal;

public class PALHelpRequestCategories {

    public String ID;
    public String Name;
}
