/*
 * Shows the text of one IPAWS alert item passed in through its launching Intent, with a back
 * button and a map button that opens IPawsMapActivity for the same item. onCreate reads the
 * Serializable extra before binding views, because binding fills the headline, body and category
 * label from it. Those views are left unset when the extra is absent.
 */
package in.punch.alert.ui.ipaws;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import in.punch.alert.R;
import in.punch.alert.api.v3.models.response.AggregatedHomeFeedResponse;
import in.punch.alert.ui.BaseActivity;

public class IPawsDetailActivityDetail extends BaseActivity implements View.OnClickListener {

    private AggregatedHomeFeedResponse response;

    /**
     * The key written here must match the one readIntentExtras reads, and the response travels as
     * a Serializable extra.
     */
    public static Intent newIntent(Context context, AggregatedHomeFeedResponse response) {
        Intent intent = new Intent(context, IPawsDetailActivityDetail.class);
        intent.putExtra("IPAWS_DATA", response);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ipaws_details);
        readIntentExtras();
        bindViews();
    }

    private void bindViews() {
        View backButton = findViewById(R.id.iv_back);
        View viewOnMap = findViewById(R.id.iv_map);

        backButton.setOnClickListener(this);
        viewOnMap.setOnClickListener(this);

        TextView tvIPawsHeadline = (TextView) findViewById(R.id.tv_ipaws_headline);
        TextView tvIPawsDescription = (TextView) findViewById(R.id.tv_ipaws_content);
        TextView tvIPawsName = (TextView) findViewById(R.id.tv_ipaws_name);
        ImageView ivIPawsLogo = (ImageView) findViewById(R.id.iv_ipaws_logo);

        if (response != null) {
            tvIPawsHeadline.setText(response.getTitle());
            tvIPawsDescription.setText(response.getTxt());
            // The category name gets a fixed suffix, so a category of FLOOD displays as FLOOD
            // ALERT; a null category would display as null ALERT.
            tvIPawsName.setText(String.format("%s ALERT", response.getCategoryName()));
            ivIPawsLogo.setImageResource(R.drawable.ic_weather_banner_icon);
        }
    }

    private void readIntentExtras() {
        response = (AggregatedHomeFeedResponse) getIntent()
                .getSerializableExtra("IPAWS_DATA");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_map:
                // Passes the same response on to the map screen; if no extra was present, null is
                // forwarded.
                startActivity(IPawsMapActivity.newIntent(this, response));
                break;
        }
    }

    @Override
    public void onResult(Object object, String tag) {

    }
}
