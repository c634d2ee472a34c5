/*
 * Previews a chosen photo before submission. onCreate decodes the file at the path argument into a
 * bitmap. The view shows that bitmap, or falls back to Glide loading the path when decoding yields
 * null. Tapping the image opens ShowPictureActivity full screen, and confirming removal reports
 * PHOTO to the host activity.
 */
package in.punch.alert.ui.activeemergency;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import in.punch.alert.R;
import in.punch.alert.ui.BaseFragment;

import java.io.File;

public class PictureViewerFragment extends BaseFragment {

    private SelectedSubmissionListener listener;

    private String imagePath;
    private Bitmap picture;

    public static PictureViewerFragment newInstance(String imagePath) {

        Bundle args = new Bundle();

        args.putString("image", imagePath);
        PictureViewerFragment fragment = new PictureViewerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The image argument must be set, as newInstance does, since new File with a null path
        // throws NullPointerException.
        imagePath = getArguments().getString("image");

        File file = new File(imagePath);

        BitmapFactory.Options bMapOptions = new BitmapFactory.Options();

        // Default options decode at full resolution during onCreate on the main thread; decodeFile
        // returns null for an unreadable or undecodable file rather than throwing.
        picture = BitmapFactory.decodeFile(file.getAbsolutePath(), bMapOptions);

        // The host activity must implement SelectedSubmissionListener or this cast throws
        // ClassCastException.
        listener = ((SelectedSubmissionListener) getActivity());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_picture_selected, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ImageView imageView = (ImageView) view.findViewById(R.id.iv_selected_image);
        imageView.setImageBitmap(picture);

        // A null bitmap has already been set above, so Glide fills the view from the path instead.
        if(picture == null) Glide.with(this).load(imagePath).into(imageView);

        view.findViewById(R.id.iv_close_fragment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDelete();
            }
        });


        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFullscreen(imagePath);
            }
        });
    }

    @Override
    public void onDataChanged(Object data, String type) {

    }

    /**
     * Only reports PHOTO to the host; removal itself is up to the activity, and Cancel just closes
     * the dialog.
     */
    private void confirmDelete() {

        new AlertDialog.Builder(getActivity()).setMessage("Are you sure you want to remove this photo?").setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setPositiveButton("Delete Photo", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                listener.onSubmissionSelected(SelectedSubmission.PHOTO);

                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Passes the stored imagePath under the extra key image, the same key used for this fragment's
     * argument.
     */
    private void openFullscreen(String path) {
        Intent fullscreenActivity = new Intent(getActivity(), ShowPictureActivity.class);
        fullscreenActivity.putExtra("image", imagePath);

        startActivity(fullscreenActivity);
    }
}
