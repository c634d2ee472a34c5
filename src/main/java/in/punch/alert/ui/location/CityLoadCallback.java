package in.punch.alert.ui.location;

// Listener Interface
public interface CityLoadCallback {

    // Calls back with the address in text form
    void onAddressReceived(String result);
}
