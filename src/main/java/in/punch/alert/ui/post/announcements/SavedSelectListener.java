/*
 * Callback that receives the saved announcement a user taps.
 */
package in.punch.alert.ui.post.announcements;

import in.punch.alert.api.v3.models.response.AnnouncementSavedModel;

public interface SavedSelectListener {

    void onSavedSelected(AnnouncementSavedModel saved);
}
