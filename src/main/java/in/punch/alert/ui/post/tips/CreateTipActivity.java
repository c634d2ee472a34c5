package in.punch.alert.ui.post.tips;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.maps.model.LatLng;
import com.renvotro.renvotroCamera.internal.RenvotroCamera;
import com.renvotro.renvotroCamera.internal.ui.model.Media;

import in.punch.alert.R;
import in.punch.alert.api.v3.events.EventBus;
import in.punch.alert.api.v3.models.request.CreateTipRequestBaseModel;
import in.punch.alert.api.v3.models.request.CreateTipRequestModel;
import in.punch.alert.api.v3.models.response.OrganisationDetailsModel;
import in.punch.alert.api.v3.presenter.TipsRepository;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.ui.BaseActivity;
import in.punch.alert.ui.activeemergency.CameraButtonListener;
import in.punch.alert.ui.post.main.PhotoSourceDialog;
import in.punch.alert.ui.post.main.PhotoSourceListener;
import in.punch.alert.util.UiHelper;

import java.io.File;
import java.util.Locale;

/**
 * Writes a tip of one category to an organisation, or to the public tip line for the default entry
 * (id "0"), with an optional photo. The tip is placed at the location passed in, else at the user's
 * current location when one is known.
 */
public class CreateTipActivity extends BaseActivity implements PhotoSourceListener {

    private static final String CREATE_TIP = "TIP_CREATE";
    private static final int CAMERA_PERMISSION_REQUEST = 1111;

    private OrganisationDetailsModel organisation;
    private String categoryId;
    private LatLng latLng;
    private String imagePath;
    private EditText messageInput;
    private ImageView photoView;

    public static Intent createIntent(Context context, OrganisationDetailsModel organisation, String categoryName, String categoryId) {
        Intent intent = new Intent(context, CreateTipActivity.class);
        intent.putExtra("SELECTED_ORG", organisation);
        intent.putExtra("key_category_name", categoryName);
        intent.putExtra("key_category_id", categoryId);
        return intent;
    }

    public static Intent createIntentWithLocation(Context context, OrganisationDetailsModel organisation, String categoryName, String categoryId, LatLng latLng) {
        Intent intent = createIntent(context, organisation, categoryName, categoryId);
        intent.putExtra("key_lat_lng", latLng);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_tip);
        organisation = (OrganisationDetailsModel) getIntent().getSerializableExtra("SELECTED_ORG");
        categoryId = getIntent().getStringExtra("key_category_id");
        latLng = getIntent().getParcelableExtra("key_lat_lng");
        if (latLng == null) {
            LatLng current = SessionManager.getInstance().getCurrentLatLng();
            // (0, 0) is what the session answers when no location was ever stored.
            if (current.latitude != 0 || current.longitude != 0) {
                latLng = current;
            }
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle(R.string.post_tip_title);
        ((TextView) findViewById(R.id.tv_org_name)).setText(organisation.getOrgName());
        ((TextView) findViewById(R.id.tv_tip_category)).setText(getIntent().getStringExtra("key_category_name"));
        ((TextView) findViewById(R.id.tv_tip_location)).setText(latLng == null ? getString(R.string.tip_no_location)
                : String.format(Locale.US, "%.5f, %.5f", latLng.latitude, latLng.longitude));
        messageInput = (EditText) findViewById(R.id.et_tip_message);
        photoView = (ImageView) findViewById(R.id.iv_tip_photo);

        findViewById(R.id.tv_add_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!hasPermissions(CreateTipActivity.this, Manifest.permission.CAMERA)) {
                    ActivityCompat.requestPermissions(CreateTipActivity.this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST);
                    return;
                }
                new PhotoSourceDialog(CreateTipActivity.this).showPhotoOptions(CreateTipActivity.this);
            }
        });
        findViewById(R.id.b_post_tip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postTip();
            }
        });
    }

    /**
     * A tip needs a message or a photo.
     */
    private void postTip() {
        String message = messageInput.getText().toString().trim();
        if (message.isEmpty() && imagePath == null) {
            UiHelper.showBottomToast(this, getString(R.string.error_tip_empty), true);
            return;
        }
        CreateTipRequestModel tip = new CreateTipRequestModel();
        tip.setOrgID(organisation.getOrgID());
        tip.setCategoryID(categoryId);
        tip.setMsg(message);
        tip.setImg(imagePath == null ? "" : encodeFileToBase64(new File(imagePath)));
        tip.setLat(latLng == null ? "" : String.valueOf(latLng.latitude));
        tip.setLon(latLng == null ? "" : String.valueOf(latLng.longitude));
        tip.setDeviceID("999");
        CreateTipRequestBaseModel body = new CreateTipRequestBaseModel();
        body.setoTip(tip);
        new TipsRepository(this).createTip(SessionManager.getInstance().getUserId(), body, CREATE_TIP);
    }

    /**
     * The server answers with the new tip's id. The tips feed is reloaded and shown.
     */
    @Override
    public void onApiResult(Object result, String tag) {
        if (CREATE_TIP.equals(tag)) {
            UiHelper.showBottomToast(this, getString(R.string.tip_success), false);
            EventBus.getInstance().post(getString(R.string.load_tips));
            EventBus.getInstance().post(getString(R.string.show_activity_feed));
            EventBus.getInstance().post(getString(R.string.show_tips_screen));
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onCameraSelected() {
        RenvotroCamera
                .with()
                .setShowPicker(false)
                .setMediaAction(RenvotroCamera.MEDIA_ACTION_PHOTO)
                .enableImageCropping(true)
                .launchCamera(this);
    }

    @Override
    public void onGallerySelected() {
        com.esafirm.imagepicker.features.ImagePicker.create(this)
                .folderMode(true)
                .folderTitle(getString(R.string.image_picker_title))
                .imageTitle(getString(R.string.tap_to_select))
                .single()
                .showCamera(false)
                .imageDirectory(getString(R.string.camera_dialog))
                .start(CameraButtonListener.requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        String path = null;
        if (requestCode == RenvotroCamera.RESULT_CODE) {
            Media media = (Media) data.getSerializableExtra(RenvotroCamera.MEDIA);
            path = media == null ? null : media.getPath();
        } else if (requestCode == CameraButtonListener.requestCode) {
            com.esafirm.imagepicker.model.Image image = com.esafirm.imagepicker.features.ImagePicker.getFirstImageOrNull(data);
            path = image == null ? null : image.getPath();
        }
        // The photo is copied to the cache with its rotation applied, as the other screens do.
        File rotated = path == null ? null : UiHelper.saveRotatedImageToCache(path, this);
        if (rotated != null) {
            imagePath = rotated.getPath();
            photoView.setVisibility(View.VISIBLE);
            photoView.setImageURI(android.net.Uri.fromFile(rotated));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != CAMERA_PERMISSION_REQUEST) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            new PhotoSourceDialog(this).showPhotoOptions(this);
        } else {
            showMessage(getString(R.string.permission_denied));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
