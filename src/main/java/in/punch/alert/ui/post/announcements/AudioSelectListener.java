/*
 * Callback that receives the audio model a user picks.
 */
package in.punch.alert.ui.post.announcements;

import in.punch.alert.api.v3.models.response.AnnouncementAudioModel;

public interface AudioSelectListener {

    void onAudioSelected(AnnouncementAudioModel audio);
}
