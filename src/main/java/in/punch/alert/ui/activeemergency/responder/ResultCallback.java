package in.punch.alert.ui.activeemergency.responder;

/**
 * The responder chat's callbacks: the share choice taken from ShareUpdateBottomSheet (which hands
 * it to its host as a ResultCallback2) and the start and stop of an audio recording.
 */
public interface ResultCallback extends ResultCallback2 {

    void onAudioRecordingStarted();

    void onAudioRecordingStopped();
}
