/*
 * Previews a chosen video before submission. The path arrives as an argument under
 * AppConstants.VIDEO_KEY, and once the view exists the VideoView loads it and seeks without
 * starting. Tapping the video area opens ShowVideoActivity full screen with the same key, and
 * confirming removal reports VIDEO to the host activity.
 */
package in.punch.alert.ui.activeemergency;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import in.punch.alert.R;
import in.punch.alert.ui.BaseFragment;
import in.punch.alert.util.AppConstants;

public class VideoViewerFragment extends BaseFragment {

    private VideoView videoView;
    private String videoPath;
    private ImageView closeButton;
    private SelectedSubmissionListener listener;

    /**
     * Stores the path under AppConstants.VIDEO_KEY, the key that both onCreate and the full-screen
     * activity extra use.
     */
    public static VideoViewerFragment newInstance(String videoPath) {

        Bundle args = new Bundle();

        args.putString(AppConstants.VIDEO_KEY, videoPath);
        VideoViewerFragment fragment = new VideoViewerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The host activity must implement SelectedSubmissionListener or this cast throws
        // ClassCastException.
        listener = ((SelectedSubmissionListener) getActivity());

        videoPath = getArguments().getString(AppConstants.VIDEO_KEY);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_selected, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews(view);

        // Must run after bindViews, because it needs videoView assigned.
        playVideo();
    }

    /**
     * Loads the file and moves to 100 ms; nothing calls start here, so the preview stays paused at
     * that position.
     */
    private void playVideo() {
        videoView.setVideoPath(videoPath);
        videoView.requestFocus();
        videoView.seekTo(100);
    }

    private void bindViews(View view) {
        videoView = (VideoView) view.findViewById(R.id.vv_selected_video);
        closeButton = (ImageView) view.findViewById(R.id.iv_close_fragment);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDelete();
            }
        });

        // The tap target is the container ll_video_view rather than the VideoView, and it opens
        // the full-screen player.
        view.findViewById(R.id.ll_video_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFullscreen(videoPath);
            }
        });
    }

    /**
     * Only reports VIDEO to the host; the host decides what removal does, and Cancel just closes
     * the dialog.
     */
    private void confirmDelete() {

        new AlertDialog.Builder(getActivity()).setMessage("Are you sure you want to remove this video?").setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setPositiveButton("Delete Video", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                listener.onSubmissionSelected(SelectedSubmission.VIDEO);

                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Hands the path to ShowVideoActivity under AppConstants.VIDEO_KEY.
     */
    private void openFullscreen(String path) {
        Intent viewVideo = new Intent(getActivity(), ShowVideoActivity.class);
        viewVideo.putExtra(AppConstants.VIDEO_KEY, path);

        startActivity(viewVideo);
    }

    @Override
    public void onDataChanged(Object data, String type) {

    }
}
