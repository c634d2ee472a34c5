/*
 * The viewer fragments call this with PHOTO, AUDIO or VIDEO once the user confirms removal.
 */
package in.punch.alert.ui.activeemergency;

public interface SelectedSubmissionListener {

    void onSubmissionSelected(SelectedSubmission type);

}
