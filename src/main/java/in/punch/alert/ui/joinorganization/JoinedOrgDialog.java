/*
 * Confirms that the user joined an organization by showing its name and logo. It sends the user to
 * HomeActivity when the dialog is closed with its OK button or cancelled. showOrganization builds
 * and shows the dialog in one call.
 */
package in.punch.alert.ui.joinorganization;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import in.punch.alert.R;
import in.punch.alert.ui.home.HomeActivity;
import in.punch.alert.util.RoundedImageView;

public class JoinedOrgDialog extends AlertDialog implements View.OnClickListener {

    /**
     * Protected, so it can be created only from this package or from a subclass, as
     * EnterJoinCodeActivity does.
     */
    protected JoinedOrgDialog(Context context) {
        super(context);
    }

    public void showOrganization(String organizationName, String orgImage) {
        View view = getLayoutInflater().inflate(R.layout.dialog_org_joined, null, false);
        // The view is set before show is called at the end, since an AlertDialog installs its
        // content when first shown.
        setView(view);
        TextView tvOrganizationName = (TextView) view.findViewById(R.id.txt_org_name);
        tvOrganizationName.setText(organizationName);
        RoundedImageView imageView = (RoundedImageView) view.findViewById(R.id.img_org_logo);
        // Glide loads the logo URL into the rounded view and caches both the source data and the
        // decoded image on disk.
        RequestBuilder<Drawable> request = Glide.with(getContext()).asDrawable().load(orgImage).diskCacheStrategy(DiskCacheStrategy.ALL);
        request.into(imageView);
        Button dismiss = (Button) view.findViewById(R.id.btn_ok);
        dismiss.setOnClickListener(JoinedOrgDialog.this);
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dismiss();
                Intent intent = new Intent(getContext(), HomeActivity.class);
                // CLEAR_TOP clears the activities above an existing HomeActivity in the task, so
                // the join screens do not stay on the back stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getContext().startActivity(intent);
            }
        });
        show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_ok:
                dismiss();
                Intent intent = new Intent(getContext(), HomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getContext().startActivity(intent);
                break;
        }
    }
}
