package in.punch.alert.ui.text911;

/**
 * Callback interface for the request type selection as fire,police or medical to be done in 911 mode
 */
public interface RequestTypeListener {
  void onRequestTypeSelected(int offset);
}
