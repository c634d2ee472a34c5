/*
 * Lets the user pick how recipients may respond to an announcement and set the commenting row,
 * then hands both choices back to the calling screen as an activity result. The caller builds the
 * launch intent with createIntent. onCreate reads those extras, and setupViews shows them on three
 * checkable rows. Clicks toggle the rows and keep the yes/no and location rows exclusive. The done
 * button packs the current check states into the result under the same two extra keys used for
 * input, so the caller reads the result the way it wrote the request.
 */
package in.punch.alert.ui.post.announcements;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckedTextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import in.punch.alert.R;
import in.punch.alert.ui.BaseActivity;

public class AnnouncementResponseTypeActivity extends BaseActivity implements View.OnClickListener {
    private CheckedTextView yesNoView;
    private CheckedTextView sendLocationView;
    private CheckedTextView turnOffCommentingView;
    /**
     * Set from the launch intent and read only by setupViews; the returned value is rebuilt from
     * the row check states, not from this field.
     */
    private AnnouncementResponseTypes responseType;
    private boolean commentEnabled;

    @Override
    public void onResponse(Object response, String RequestKey) {

    }
    /**
     * The enum goes in through the Serializable overload of putExtra, since every Java enum is
     * Serializable, and readIntentExtras casts it back.
     */
    public static Intent createIntent(Context context, AnnouncementResponseTypes responseType, boolean isCommentEnabled){
        Intent response = new Intent(context, AnnouncementResponseTypeActivity.class);
        response.putExtra("key_announcement_response_type", responseType);
        response.putExtra("key_announcement_comment", isCommentEnabled);
        return response;

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announcement_response_types);
        // Must run before setupViews, because setupViews switches on responseType and checks
        // commentEnabled.
        readIntentExtras();
        setupToolbar();
        setupViews();

    }

    private void readIntentExtras() {
        responseType = (AnnouncementResponseTypes) getIntent().getSerializableExtra("key_announcement_response_type");
        commentEnabled = getIntent().getBooleanExtra("key_announcement_comment", false);
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_white);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.response_options_title);
            actionBar.setHomeAsUpIndicator(ContextCompat.getDrawable(this, R.drawable.toolbar_up_arrow_dark));
        }
    }

    private void setupViews() {
        yesNoView = (CheckedTextView) findViewById(R.id.ctv_yes_no);
        sendLocationView = (CheckedTextView) findViewById(R.id.ctv_send_current_location);
        turnOffCommentingView = (CheckedTextView) findViewById(R.id.ctv_turn_off_commenting);

        yesNoView.setOnClickListener(this);
        sendLocationView.setOnClickListener(this);
        turnOffCommentingView.setOnClickListener(this);
        findViewById(R.id.b_done).setOnClickListener(this);

        // Maps the incoming mode onto the rows, for example SENDLOCATION checks only the location
        // row; NONE explicitly clears both.
        switch (responseType){
            case YESORNO:
                yesNoView.setChecked(true);
                break;
            case SENDLOCATION:
                sendLocationView.setChecked(true);
                break;
            case NONE:
                yesNoView.setChecked(false);
                sendLocationView.setChecked(false);
                break;
        }

        // Only ever checks the row here; when the flag is false the row keeps whatever state the
        // layout gives it.
        if(commentEnabled){
            turnOffCommentingView.setChecked(true);
        }

    }

    @Override
    public void onClick(View view) {

        // Yes/No and location responses are mutually exclusive
        switch (view.getId()) {
            case R.id.ctv_yes_no:
                // Toggling and then force-clearing the other row leaves at most one of the two
                // checked after any click; tapping an already checked row unchecks it and leaves
                // neither checked.
                yesNoView.toggle();
                sendLocationView.setChecked(false);
                break;
            case R.id.ctv_send_current_location:
                sendLocationView.toggle();
                yesNoView.setChecked(false);
                break;
            case R.id.ctv_turn_off_commenting:
                turnOffCommentingView.toggle();
                break;
            case R.id.b_done:
                returnResult();
                break;
        }
    }

    /**
     * Builds the result from the rows at the moment done is pressed, so it reflects every toggle
     * since the screen opened.
     */
    private void returnResult() {
        Intent response = new Intent();
        response.putExtra("key_announcement_comment", turnOffCommentingView.isChecked());
        // Yes/no is tested first, so it would win if both rows were somehow checked; with neither
        // checked the result is NONE.
        if (yesNoView.isChecked()) {
            response.putExtra("key_announcement_response_type", AnnouncementResponseTypes.YESORNO);
        } else if (sendLocationView.isChecked()) {
            response.putExtra("key_announcement_response_type", AnnouncementResponseTypes.SENDLOCATION);
        } else {
            response.putExtra("key_announcement_response_type", AnnouncementResponseTypes.NONE);
        }
        setResult(RESULT_OK, response);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Leaving through the up arrow sets no result, so the caller sees the default canceled
            // result and the previous choice stands.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
