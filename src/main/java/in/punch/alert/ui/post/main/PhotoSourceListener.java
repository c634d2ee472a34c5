package in.punch.alert.ui.post.main;

/**
 * Callbacks from PhotoSourceDialog; exactly one of them fires for each tap on a choice.
 */
public interface PhotoSourceListener {

    void onCameraSelected();

    void onGallerySelected();
}
