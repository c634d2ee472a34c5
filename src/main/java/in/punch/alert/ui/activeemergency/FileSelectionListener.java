/*
 * Receives the media file the user chose.
 */
package in.punch.alert.ui.activeemergency;

import java.io.File;

public interface FileSelectionListener {

    void onFileSelected(File chosenMediaFile);

}
