/*
 * Returns each of two semicolon-joined strings as an array. A null field makes split throw
 * NullPointerException, and "a;b;" yields two items because trailing empties are dropped.
 */
package in.punch.alert.api.v2.model.networks;

public class Networks {

    private String ExistingSubscriptions;
    private String AvailablePublicNetworks;

    public String[] getExistingSubscriptions() {
        return ExistingSubscriptions.split(";");
    }

    public String[] getAvailablePublicNetworks() {
        return AvailablePublicNetworks.split(";");
    }
}
