/*
 * Prepares an editable text message for emergency services and hands it to the device's SMS app
 * addressed to 911. When the starting intent's in_fence extra is false it opens
 * NotInText911GeofenceActivity instead. The message is built from the chosen request type label,
 * the session's full name and phone number, and the geocodedAddress, latitude and longitude
 * extras. RequestTypeAdapter shows the choices from createRequestTypes and calls back into
 * onRequestTypeSelected, which rebuilds the whole message, so any text typed into the field is
 * replaced whenever the type changes.
 */
package in.punch.alert.ui.text911;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.punch.alert.R;
import in.punch.alert.api.v3.models.ValueHolder;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.ui.BaseActivity;

public class TextTo911Activity extends BaseActivity implements View.OnClickListener, RequestTypeListener {
    private EditText messageInput;

    private RecyclerView requestTypeList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_to_911);
        setupToolbar();
        // bindViews must come before fillMessage, which writes into messageInput. The first
        // message uses offset -1, the not-set label.
        bindViews();
        fillMessage(getRequestTypeLabel(-1));
        setupRecyclerView();
    }

    /**
     * initializes the toolbar variables
     */
    private void setupToolbar() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_generic);
        mToolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(mToolbar);
        //noinspection ConstantConditions
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Text To 911");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    private void setupRecyclerView() {
        RequestTypeAdapter adapter = new RequestTypeAdapter(createRequestTypes(), this);
        requestTypeList.setLayoutManager(new LinearLayoutManager(this));
        requestTypeList.setAdapter(adapter);
    }

    private void fillMessage(String type) {
        StringBuilder message = new StringBuilder();
        String address = getIntent().getStringExtra("geocodedAddress");
        String phone = SessionManager.getInstance().getPhoneNumber();
        message.append(String.format(type + " My name is %s and I'm currently located at %s. My number is %s.\n",
                SessionManager.getInstance().getFullName(),
                address, phone));
        // Coordinates are added only when the latitude extra exists, and longitude is then read
        // with a default of 0. %f prints six decimals, so 12.5 becomes 12.500000.
        if (getIntent().hasExtra("latitude")) {
            double latitude = getIntent().getDoubleExtra("latitude", 0);
            double longitude = getIntent().getDoubleExtra("longitude", 0);
            message.append(String.format(" Lat: %f. \n Lon: %f", latitude, longitude));
        }
        messageInput.setText(message);
    }

    private void bindViews() {
        messageInput = (EditText) findViewById(R.id.et_text_to_911);
        requestTypeList = (RecyclerView) findViewById(R.id.rv_text_to_911);
        findViewById(R.id.bt_report_emergency_cancel).setOnClickListener(this);
        findViewById(R.id.bt_report_emergency_report).setOnClickListener(this);
    }

    private void sendReport() {
        // A missing in_fence extra counts as false and leads to the failure screen.
        boolean in_fence = getIntent().getBooleanExtra("in_fence", false);
        if (in_fence) {
            String message = messageInput.getText().toString();
            // ACTION_SENDTO with the smsto: scheme opens a messaging app with 911 as the recipient
            // and the body filled in. The user still presses send there.
            Uri uri = Uri.parse("smsto:911");
            Intent it = new Intent(Intent.ACTION_SENDTO, uri);
            it.putExtra("sms_body", message);
            startActivity(it);
        } else {
            startActivity(new Intent(this, NotInText911GeofenceActivity.class));
        }
    }

    /**
     * Offsets 0, 1 and 2 follow the order of createRequestTypes (Police, Fire, Medical). -1 gives
     * the initial not-set label, and any other value gives null.
     */
    private String getRequestTypeLabel(int offset) {
        switch (offset) {
            case 0:
                return getString(R.string.text_to_911_request_type_police);
            case 1:
                return getString(R.string.text_to_911_request_type_fire);
            case 2:
                return getString(R.string.text_to_911_request_type_medical);
            case -1:
                return getString(R.string.text_to_911_request_type_not_set);
            default:
                return null;

        }

    }

    /**
     * On up button pressed
     *
     * @param item menu item
     * @return true if the up button was handled, otherwise the result of the superclass
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if ((item.getItemId() == android.R.id.home)) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onApiResponse(Object response, String requestType) {

    }

    /**
     * The array order fixes the adapter positions that onRequestTypeSelected maps to labels, so
     * reordering here changes which label each row produces.
     */
    public ValueHolder[] createRequestTypes() {
        // Create an array of valueHolder to be passed to the adapter
        ValueHolder[] types = new ValueHolder[3];
        ValueHolder items = new ValueHolder();
        items.setValue("Police");
        types[0] = items;
        items = new ValueHolder();
        items.setValue("Fire");
        types[1] = items;
        items = new ValueHolder();
        items.setValue("Medical");
        types[2] = items;
        return types;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_report_emergency_cancel) {
            finish();
        } else if (v.getId() == R.id.bt_report_emergency_report) {
            sendReport();
        }
    }

    @Override
    public void onRequestTypeSelected(int offset) {
        // offset is the adapter position of the row that was just checked.
        fillMessage(getRequestTypeLabel(offset));
    }
}
