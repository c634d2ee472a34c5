package in.punch.alert.ui.post.main;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import in.punch.alert.R;

public class PhotoSourceDialog extends androidx.appcompat.app.AlertDialog {

    public PhotoSourceDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Each choice dismisses the dialog before notifying the listener, so the callback runs with
     * the dialog already closed. The listener is not null-checked.
     */
    public void showPhotoOptions(final PhotoSourceListener listener) {

        View view = getLayoutInflater().inflate(R.layout.item_dialog_photo, null, false);
        setView(view);

        view.findViewById(R.id.tv_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onCameraSelected();
            }
        });

        view.findViewById(R.id.tv_photos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onGallerySelected();
            }
        });

        show();
    }
}
