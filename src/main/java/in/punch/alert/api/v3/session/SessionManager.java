/*
 * Keeps the signed-in user's data in two private SharedPreferences files. SessionManager holds
 * per-session values, which clearData2 wipes, and GlobalSessionManager holds values such as the
 * Bluetooth prompt flag, which outlive a log out. One lazily made instance is bound to the
 * application object, and each preference file is opened on first use. saveUserInformation writes
 * a whole server user record in one editor, with the company list turned into JSON by Gson, and
 * getCompanies reads that JSON back. Organization role labels live only in an in-memory map filled
 * by putOrganizationRoles.
 */
package in.punch.alert.api.v3.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import in.punch.alert.api.v3.models.response.Company;
import in.punch.alert.api.v3.models.response.UserInformationResponse;
import in.punch.alert.datamodels.SignUpDetails;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class SessionManager {

    /**
     * sessionPrefs holds everything clearData2 erases, while globalPrefs is not cleared anywhere
     * in this class; both start null and are filled by their getters.
     */
    private SharedPreferences sessionPrefs, globalPrefs;
    private in.punch.alert.app.BaseAlertApplication appContext;

    /**
     * Held in memory only, so it is lost when the process ends and is not emptied by clearData2;
     * it stays null until the first putOrganizationRoles.
     */
    private HashMap<String, OrganizationRoleLabels> organizationRoles;

    private static SessionManager instance;
    private static String facebookIdKey = "facebook_id";

    /**
     * Builds the instance on the first call from BaseAlertApplication.getInstance(), so the
     * application object must exist before anything asks for the session.
     */
    public static SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager(in.punch.alert.app.BaseAlertApplication.getInstance());
        }
        return instance;
    }

    private SessionManager(in.punch.alert.app.BaseAlertApplication appContext) {
        this.appContext = appContext;
        // The gson field is declared at the end of the class; it is created once here and reused
        // to write and read the company list.
        gson = new GsonBuilder().create();
    }

    public void setAuthToken(String token) {
        getSessionPreferences().edit().putString("authToken", token).apply();
    }

    /**
     * Clears SignUpDetails and then every key in the session file, including the auth token, so
     * hasSession returns false at once. The global file and the in-memory role labels are left as
     * they are.
     */
    public void clearData2() {
        SignUpDetails.getInstance().clearData();
        getSessionPreferences().edit().clear().apply();
    }

    // Stored as "latitude:longitude"
    public com.google.android.gms.maps.model.LatLng getCurrentLatLng() {
        // An empty value means nothing was stored and yields (0, 0). Otherwise, for example,
        // "40.5:-73.9" splits into 40.5 and -73.9; a stored value without a colon, or with parts
        // that are not numbers, throws.
        String val = getSessionPreferences().getString("key_user_current_lat_lng", "");

        if (val.isEmpty()) return new com.google.android.gms.maps.model.LatLng(0, 0);

        String[] vals = val.split(":");
        Double lat = Double.parseDouble(vals[0]);
        Double lon = Double.parseDouble(vals[1]);

        return new com.google.android.gms.maps.model.LatLng(lat, lon);
    }

    public void setCurrentLatLng(com.google.android.gms.maps.model.LatLng latLng) {
        // String.valueOf of a double never contains a colon, so the text written here always
        // splits back into exactly two parts.
        String val = String.valueOf(latLng.latitude) + ":" + String.valueOf(latLng.longitude);
        getSessionPreferences().edit().putString("key_user_current_lat_lng", val).apply();
    }

    /**
     * Only the exact string "1" counts as true; "0", "true" and any other text give false, and a
     * null flag throws a NullPointerException.
     */
    private boolean parseEnabledFlag(String flag) {
        return flag.equals("1");
    }

    /**
     * Uses the same rule as parseEnabledFlag and serves the four communication preferences.
     */
    private boolean parseCommFlag(String flag) {
        return flag.equals("1");
    }

    /**
     * Returns null when no organization has been stored since the last clear.
     */
    public String getGeofenceOrgId() {
        return getSessionPreferences().getString("org_id_in_geofence", null);
    }

    public void setGeofenceOrgId(String orgId) {
        getSessionPreferences().edit().putString("org_id_in_geofence", orgId).apply();
    }

    /**
     * A session counts as present as soon as any token string is stored, even an empty one; the
     * token is not checked here.
     */
    public boolean hasSession() {
        return getAuthToken() != null;
    }

    /**
     * Copies the company list into an array for Gson, then writes every field in one editor, so
     * they all land in a single apply. A null company list throws before anything is written. The
     * auth token is left untouched. Flag fields pass through parseCommFlag and parseEnabledFlag,
     * so comm_pn, comm_email, comm_ph_no, comm_sms and is911plus read false unless the server sent
     * "1".
     */
    public void saveUserInformation(UserInformationResponse response) {
        List<Company> l = response.getCompanies();
        Company[] x = new Company[l.size()];
        l.toArray(x);
        String s = gson.toJson(x);
        getSessionPreferences().edit()
                .putString("user_full_name", response.getFullName())
                .putString("userId", response.getUserID())
                .putString("profile_image", response.getImg())
                .putString("key_email", response.getEmail())
                .putString("user_companies", s)
                .putString("user_phone_number", response.getPhoneNumber())
                .putString(facebookIdKey, response.getFacebookID())
                .putString("org_enabled", response.getOrgTipsEnabled())
                .putString("announcement_admin", response.getIsAN1())
                .putBoolean("comm_pn", parseCommFlag(response.getCommPushNotifications()))
                .putBoolean("comm_email", parseCommFlag(response.getCommEmail()))
                .putBoolean("comm_ph_no", parseCommFlag(response.getCommPhoneCalls()))
                .putBoolean("comm_sms", parseCommFlag(response.getCommSMS()))
                .putString("title", response.getTitle())
                .putString("key_device_id", response.getDeviceID())
                .putString("key_sip_extension", response.getSIPExt())
                .putString("key_sip_password", response.getSIPExtPwd())
                .putString("key_purchase_date_or_org", response.getExpiryDate911Plus())
                .putBoolean("is911plus", parseEnabledFlag(response.getIs911PlusEnabled()))
                .apply();
    }

    public String getPurchaseDateOrOrg() {
        return getSessionPreferences().getString("key_purchase_date_or_org", "");
    }

    /**
     * Falls back to the string "999" when no device ID has been saved, not to null or an empty
     * string.
     */
    public String getDeviceId() {
        return getSessionPreferences().getString("key_device_id", "999");
    }

    public String getAuthToken() {
        return getSessionPreferences().getString("authToken", null);
    }

    /**
     * Returns null until saveUserInformation has run since the last clear.
     */
    public String getUserId() {
        return getSessionPreferences().getString("userId", null);
    }

    public String getEmail() {
        return getSessionPreferences().getString("key_email", "");
    }

    public String getFullName() {
        return getSessionPreferences().getString("user_full_name", "");
    }

    public String getPhoneNumber() {
        return getSessionPreferences().getString("user_phone_number", "");
    }

    public void setPhoneNumber(String phoneNumber) {
        getSessionPreferences().edit().putString("user_phone_number", phoneNumber).apply();
    }

    /**
     * Returns a new empty list when nothing was saved. The JSON written from v3 Company objects is
     * read here as the v2 Company class, so only fields whose JSON names match carry values over.
     * The list from Arrays.asList has a fixed size, so a call to add or remove on it throws.
     */
    public List<in.punch.alert.api.v2.model.session.Company> getCompanies() {
        String s = getSessionPreferences().getString("user_companies", null);
        if (s == null) return new ArrayList<>();
        return Arrays.asList(gson.fromJson(s, in.punch.alert.api.v2.model.session.Company[].class));
    }

    /**
     * Opens the private SessionManager file on first use and caches it; every session read and
     * write in this class goes through this method.
     */
    public SharedPreferences getSessionPreferences() {
        if (sessionPrefs == null) {
            sessionPrefs = appContext.getSharedPreferences("SessionManager",
                    Context.MODE_PRIVATE);
        }
        return sessionPrefs;
    }

    /**
     * Separate GlobalSessionManager file, which clearData2 does not touch, so values kept in it
     * survive a log out.
     */
    public SharedPreferences getGlobalPreferences() {
        if (globalPrefs == null) {
            globalPrefs = appContext.getSharedPreferences("GlobalSessionManager",
                    Context.MODE_PRIVATE);
        }
        return globalPrefs;
    }

    public boolean isPlus911Enabled() {
        return getSessionPreferences().getBoolean("is911plus", false);
    }

    public void setPlus911Enabled(boolean flag) {
        getSessionPreferences().edit().putBoolean("is911plus", flag).apply();
    }

    /**
     * Finds each saved company whose companyId equals orgId, takes that company's userRole and
     * returns the label of the companyRole with the same roleId. The search keeps going through
     * later companies if no role matches. It returns "Public" when nothing matches, including when
     * no companies are saved.
     */
    public String getUserRoleLabel(String orgId) {

        String empty = "Public";

        List<in.punch.alert.api.v2.model.session.Company> companies = getCompanies();

        for (in.punch.alert.api.v2.model.session.Company company : companies) {
            if (company.companyId.equals(orgId)) {
                String roleId = company.userRole;
                for (in.punch.alert.api.v2.model.session.Company.CompanyRole cr : company.companyRoles) {
                    if (cr.roleId.equals(roleId)) return cr.roleLabel;
                }
            }
        }

        return empty;
    }

    public boolean isExploreTooltipShown() {
        return getSessionPreferences().getBoolean("key_explore_tooltip", false);
    }

    public void setExploreTooltipShown(boolean flag) {
        getSessionPreferences().edit().putBoolean("key_explore_tooltip", flag).apply();
    }

    /**
     * Writes to the same session file as setPreference, with the same effect.
     */
    public void putPreference(String key, String value) {
        getSessionPreferences().edit().putString(key, value).apply();
    }

    public String getPreference(String key, String def) {
        return getSessionPreferences().getString(key, def);
    }

    /**
     * Joins the two names with one space; a null lastName is stored as the text "null" after that
     * space.
     */
    public void setFullName(String firstName, String lastName) {
        String fullName = firstName + " " + lastName;
        getSessionPreferences().edit().putString("user_full_name", fullName).apply();
    }

    public String getUserCity() {
        return getSessionPreferences().getString("key_user_city", "");
    }

    public void setUserCity(String city) {
        getSessionPreferences().edit().putString("key_user_city", city).apply();
    }

    // Viewed emergency ids are kept as a comma-separated list
    public void addViewedEmergency(String emergencyId) {
        // Appends without checking for duplicates, so an ID viewed twice is stored twice. For
        // example, an empty list plus "A" gives "A", and then adding "B" gives "A,B".
        String val = getSessionPreferences().getString("viewed_emergency", "");
        if (!val.isEmpty()) {
            val += "," + emergencyId;
        } else {
            val = emergencyId;
        }
        getSessionPreferences().edit().putString("viewed_emergency", val).apply();
    }

    /**
     * Splits the stored list on commas and compares each part exactly, so "12" does not match a
     * stored "123".
     */
    public boolean hasViewedEmergency(String emergencyId) {
        String val = getSessionPreferences().getString("viewed_emergency", "");
        if (!val.isEmpty()) {
            String[] vals = val.split(",");
            if (vals != null && vals.length > 0) {
                for (String s : vals) {
                    if (emergencyId.equals(s)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Defaults to 1 when nothing has been stored.
     */
    public int getProfileValue() {
        return getSessionPreferences().getInt("key_profile_value", 1);
    }

    public void setProfileValue(int value) {
        getSessionPreferences().edit().putInt("key_profile_value", value).apply();
    }

    /**
     * Uses key_user_phone_number, a different key from the user_phone_number that getPhoneNumber
     * reads, so the two numbers are stored apart.
     */
    public String getSecondaryPhoneNumber() {
        return getSessionPreferences().getString("key_user_phone_number", "");
    }

    public void setSecondaryPhoneNumber(String phoneNumber) {
        getSessionPreferences().edit().putString("key_user_phone_number", phoneNumber).apply();
    }

    public String getNewEmail() {
        return getSessionPreferences().getString("key_new_email", "");
    }

    public void setNewEmail(String email) {
        getSessionPreferences().edit().putString("key_new_email", email).apply();
    }

    public void setSipPassword(String password) {
        getSessionPreferences().edit().putString("key_sip_password", password).apply();
    }

    public void setSipExtension(String extension) {
        getSessionPreferences().edit().putString("key_sip_extension", extension).apply();
    }

    /**
     * Returns an empty string when nothing is stored; saveUserInformation also fills
     * key_sip_password and key_sip_extension from the server record.
     */
    public String getSipPassword() {
        return getSessionPreferences().getString("key_sip_password", "");
    }

    public String getSipExtension() {
        return getSessionPreferences().getString("key_sip_extension", "");
    }

    public void setPurchaseToken(String token) {
        getSessionPreferences().edit().putString("key_purchase_token", token).apply();
    }

    public boolean isCommPnEnabled() {
        return getSessionPreferences().getBoolean("comm_pn", false);
    }

    /**
     * Defaults to true, so onboarding shows until markOnboardingShown stores false. clearData2
     * removes that flag, which makes this method return true again.
     */
    public boolean shouldShowOnboarding() {
        return getSessionPreferences().getBoolean("show_onboarding", true);
    }

    public void markOnboardingShown() {
        getSessionPreferences().edit().putBoolean("show_onboarding", false).apply();
    }

    public boolean isCommEmailEnabled() {
        return getSessionPreferences().getBoolean("comm_email", false);
    }

    public boolean isCommPhoneCallsEnabled() {
        return getSessionPreferences().getBoolean("comm_ph_no", false);
    }

    public boolean isCommSmsEnabled() {
        return getSessionPreferences().getBoolean("comm_sms", false);
    }

    public void setPreference(String key, String value) {
        getSessionPreferences().edit().putString(key, value).apply();
    }

    /**
     * Same as getPreference with an empty-string default.
     */
    public String getPreferenceOrEmpty(String key) {
        return getSessionPreferences().getString(key, "");
    }

    /**
     * The key is the organization ID followed directly by "ann_categories"; for example,
     * organization "42" uses the key "42ann_categories". The values string is stored as given.
     */
    public void setAnnouncementCategories(String orgId, String values) {
        getSessionPreferences().edit().putString(orgId + "ann_categories", values).apply();
    }

    public String getAnnouncementCategories(String orgId) {
        return getSessionPreferences().getString(orgId + "ann_categories", "");
    }

    /**
     * The asked flag lives in the global file, so it survives a log out, while the enabled flag
     * sits in the session file and is cleared along with it.
     */
    public boolean isBluetoothPermissionAsked() {
        return getGlobalPreferences().getBoolean("bluetooth_permission_asked", false);
    }

    public boolean isBluetoothPermissionEnabled() {
        return getSessionPreferences().getBoolean("bluetooth_permission_enabled", false);
    }

    public void markBluetoothPermissionAsked() {
        getGlobalPreferences().edit().putBoolean("bluetooth_permission_asked", true).apply();
    }

    public void setBluetoothPermissionEnabled(boolean isEnabled) {
        getSessionPreferences().edit().putBoolean("bluetooth_permission_enabled", isEnabled).apply();
    }

    public void setPnProvider(String provider) {
        getSessionPreferences().edit().putString("pn_provider", provider).apply();
    }

    public String getPnProvider() {
        return getSessionPreferences().getString("pn_provider", "");
    }

    /**
     * Creates the map on the first call and replaces any labels already kept for the same
     * organization ID.
     */
    public void putOrganizationRoles(String organizationId, String ul2, String ul3, String ul4, String ul5, String ul6) {

        if (organizationRoles == null) {
            organizationRoles = new HashMap<>();
        }

        organizationRoles.put(organizationId, new OrganizationRoleLabels(ul2, ul3, ul4, ul5, ul6));
    }

    /**
     * Returns "Organization User" when no labels are kept for the organization, including before
     * any put and after a process restart. UL1 always gives "Responder", UL2 to UL5 give the kept
     * label, which may be null, and any other roleId gives an empty string. A null roleId throws
     * from the switch.
     */
    public String getOrganizationRoleLabel(String organizationId, String roleId) {

        if (organizationRoles == null) return "Organization User";

        OrganizationRoleLabels roleLabels = organizationRoles.get(organizationId);

        if (roleLabels == null) return "Organization User";

        switch (roleId) {
            case "UL1":
                return "Responder";
            case "UL2":
                return roleLabels.getUl2Label();
            case "UL3":
                return roleLabels.getUl3Label();
            case "UL4":
                return roleLabels.getUl4Label();
            case "UL5":
                return roleLabels.getUl5Label();
            default:
                return "";
        }
    }

    /**
     * A value of 0 means no time has been stored since the last clear; the unit is whatever the
     * caller passed to setLastRatingCardShown.
     */
    public long getLastRatingCardShown() {
        return getSessionPreferences().getLong("last_rating_card_shown", 0);
    }

    public void setLastRatingCardShown(long timestamp) {
        getSessionPreferences().edit().putLong("last_rating_card_shown", timestamp).apply();
    }

    /**
     * Ends the session at log out: the same as clearData2.
     */
    public void clearSession() {
        clearData2();
    }

    /**
     * The same store as putPreference and getPreference.
     */
    public void putString(String key, String value) {
        putPreference(key, value);
    }

    public String getString(String key, String def) {
        return getPreference(key, def);
    }

    /**
     * Keeps the labels of an organization's user levels for getOrganizationRoleLabel. UL1 is
     * always "Responder", and there is no UL6 label to keep.
     */
    public void saveUserLevelLabels(String organizationId, String ul1Label, String ul2Label, String ul3Label, String ul4Label, String ul5Label) {
        // The ul1Label argument is not passed on, so whatever the caller gives for it is dropped.
        putOrganizationRoles(organizationId, ul2Label, ul3Label, ul4Label, ul5Label, null);
    }

    /**
     * Created in the constructor and shared by saveUserInformation and getCompanies, so the
     * company JSON is written and read with the same settings.
     */
    private Gson gson;

}
