/*
 * Shows the subscription offer screen and reports the user's choice to the caller through the
 * activity result. The subscribe button finishes with RESULT_OK, and the close icon finishes with
 * the default result. UpgradeTo911Activity starts this screen for result and only goes on to the
 * purchase on RESULT_OK. setLinkText turns the terms sentence into text with two tappable,
 * colored, non-underlined spans that open LegalAndPrivacyActivity for the terms or for the privacy
 * policy.
 */
package in.punch.alert.ui.upgradeto911;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import in.punch.alert.R;
import in.punch.alert.ui.BaseActivity;
import in.punch.alert.ui.navigation.LegalAndPrivacyActivity;

public class Subscription911Activity extends BaseActivity implements View.OnClickListener {


    /**
     * Callers pass this intent to startActivityForResult so that the result set in onClick reaches
     * them.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, Subscription911Activity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_911_subscription_page);
        setupViews();
    }

    @Override
    public void onApiResponse(Object response, String requestType) {

    }

    private void setupViews() {
        findViewById(R.id.img_cross_close).setOnClickListener(this);
        findViewById(R.id.btn_subscribe_911).setOnClickListener(this);
        TextView textView = findViewById(R.id.tv_privacy_policy_terms);
        setLinkText(textView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_cross_close:
                finish();
                break;
            case R.id.btn_subscribe_911:
                // setResult must come before finish for the caller to receive RESULT_OK.
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    /**
     * Span ranges come from the lengths of the pieces in append order. baseText is 44 characters
     * and the terms text 16, so the terms spans cover 44 to 60. After the 5-character separator,
     * the privacy spans run from 65 to the end at 80.
     */
    private void setLinkText(TextView textView) {
        String baseText = "By using the app, you agree to Brightline's ";
        String termsOfService = "Terms of Service";
        String and = " and ";
        String privacyPolicy = "Privacy Policy.";
        SpannableStringBuilder linkBuilder = new SpannableStringBuilder(baseText);
        linkBuilder.append(termsOfService);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openTerms();
            }

            // Overriding without calling super drops the default link underline and link color, so
            // the color comes from the ForegroundColorSpan set on the same range.
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        // This range is set while the builder still ends with the terms text, and the color span
        // below uses exactly the same bounds.
        linkBuilder.setSpan(clickableSpan, baseText.length(), baseText.length() + termsOfService.length(), 0);
        linkBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.dark_sky_blue)), baseText.length(), baseText.length() + termsOfService.length(), 0);
        linkBuilder.append(and);
        linkBuilder.append(privacyPolicy);
        ClickableSpan privacyClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openPrivacyPolicy();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        linkBuilder.setSpan(privacyClickableSpan, baseText.length() + termsOfService.length() + and.length(), linkBuilder.length(), 0);
        linkBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.dark_sky_blue)), baseText.length() + termsOfService.length() + and.length(), linkBuilder.length(), 0);
        // LinkMovementMethod routes taps to the ClickableSpans. Without it the spans are drawn but
        // cannot be clicked.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(linkBuilder, TextView.BufferType.SPANNABLE);
    }


    /**
     * Passes the terms link and title resources to LegalAndPrivacyActivity; openPrivacyPolicy does
     * the same with the privacy resources.
     */
    private void openTerms() {
        startActivity(LegalAndPrivacyActivity.createIntent(this,
                getString(R.string.link_tou),
                getString(R.string.title_terms_service)));
    }

    private void openPrivacyPolicy() {
        startActivity(LegalAndPrivacyActivity.createIntent(this,
                getString(R.string.link_privacy),
                getString(R.string.title_privacy_policy)));

    }
}
