/*
 * Callback that receives the comma-joined names of the checked recipients.
 */
package in.punch.alert.ui.post.announcements;

public interface SendToChangeListener {

    void onSelectionChanged(String selectedNames);
}
