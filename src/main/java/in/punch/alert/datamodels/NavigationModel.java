/*
 * A navigation entry pairs an item type with a display name. The static strings are label texts
 * for some entry types. They are public and not final, so assigning one changes it for every later
 * reader. Types such as USERIMAGE, DIVIDER and LOGOUT have no label among them.
 */
package in.punch.alert.datamodels;

public class NavigationModel {
    public enum NavigationItemType{
        USERIMAGE, UPGRADETO911PLUS, SUBSCRIPTIONS,ORGANIZATIONS, FAVORITES, JOINANORGANIZATION, SENTRY, SETTINGS, HELP, LEGAL, DIVIDER, LOGOUT
    }
    public static String favorites = "Favorites";
    public static String organizations = "Your Organizations";
    public static String settings = "Settings";
    public static String help = "Help";
    public static String legal = "Legal";
    public static String upgradeto911plus = "Upgrade to 911+";
    public static String sentry = "SENTRY";
    public static String joinanorganization = "Join an organization";
    public static String following = "Following";
    public static String subscriptions = "Subscription";
    private NavigationItemType navigationItemType;
    private String itemName;

    public NavigationItemType getNavigationItemType() {
        return navigationItemType;
    }

    public void setNavigationItemType(NavigationItemType navigationItemType) {
        this.navigationItemType = navigationItemType;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    /**
     * Neither argument is checked, so a null type or name is stored as given.
     */
    public NavigationModel(NavigationItemType navigationItemType, String itemName) {

        this.navigationItemType = navigationItemType;
        this.itemName = itemName;
    }
}
