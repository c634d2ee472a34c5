package in.punch.alert.ui.location;

// Listener Interface
public interface AddressResultListener {

    // Calls back with the address in text form
    void onAddressFetched(String result);
}
