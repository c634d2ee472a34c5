package in.punch.alert.ui.subscriptions;

/**
 * The 911+ requests of the subscription screens, made as the emergency-contact screens make them.
 */
public class ApiClient {

    private static final ApiClient instance = new ApiClient();

    public static ApiClient getInstance() {
        return instance;
    }

    /**
     * The screen in front gets the contacts, or null when there are none.
     */
    public void getEmergencyContacts(String userId, String tag) {
        in.punch.alert.ui.emeregencycontacts.ApiClient.getInstance().fetchEmergencyContacts(userId, tag);
    }
}
