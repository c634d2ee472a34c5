package in.punch.alert.ui.navigation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import in.punch.alert.R;
import in.punch.alert.ui.BaseActivity;

/**
 * Shows one legal page (terms of service, privacy policy, legal) from its link, under its title.
 */
public class LegalAndPrivacyActivity extends BaseActivity {

    private static final String KEY_URL = "key_url";
    private static final String KEY_TITLE = "key_title";

    public static Intent createIntent(Context context, String url, String title) {
        Intent intent = new Intent(context, LegalAndPrivacyActivity.class);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_TITLE, title);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_legal_and_privacy);
        setTitle(getIntent().getStringExtra(KEY_TITLE));
        WebView webView = findViewById(R.id.webview);
        // Links inside the page open here too, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra(KEY_URL));
    }
}
