/*
 * Opens one picture in a full-screen viewer. createIntent puts both possible sources in the
 * intent. onCreate prefers the URL, falls back to the file path and hands the result to Glide.
 */
package in.punch.alert.ui.activeemergency;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;

import in.punch.alert.R;
import in.punch.alert.ui.BaseActivity;

/**
 * Shows one picture full screen: a remote one from "image_glide" (its URL) or a local one from
 * "image" (its file path).
 */
public class ShowPictureActivity extends BaseActivity {

    /**
     * Either argument may be null. When both are set, the URL wins.
     */
    public static android.content.Intent createIntent(android.content.Context context, String pictureUrl, String picturePath) {
        android.content.Intent intent = new android.content.Intent(context, ShowPictureActivity.class);
        intent.putExtra("image_glide", pictureUrl);
        intent.putExtra("image", picturePath);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_picture);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_generic);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.show_picture_title);
        }
        String picture = getIntent().getStringExtra("image_glide");
        // The local path is used only when no URL was given.
        if (picture == null) {
            picture = getIntent().getStringExtra("image");
        }
        // With neither extra set, the image view stays empty.
        if (picture != null) {
            Glide.with(this).load(picture).into((ImageView) findViewById(R.id.iv_picture));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
