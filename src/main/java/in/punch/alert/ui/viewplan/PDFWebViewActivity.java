/*
 * Shows a plan PDF, preferring a copy saved in the punchPlans folder on external storage and
 * otherwise using the Google Docs viewer in a WebView. onCreate reads the extras, then sets up the
 * toolbar and the webView field, then picks the source; the web path needs that field, so this
 * order matters. While the web page loads, a progress dialog shows and touches are swallowed. When
 * it finishes, a script hides one viewer control and a tap listener replaces the blocking one.
 */
package in.punch.alert.ui.viewplan;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import com.github.barteksc.pdfviewer.PDFView;

import in.punch.alert.R;
import in.punch.alert.ui.BaseActivity2;
import in.punch.alert.util.UiHelper;

import java.io.File;
import java.io.IOException;

public class PDFWebViewActivity extends BaseActivity2 {
    private String planName;
    private ProgressDialog progressDialog;
    private String pdfUrl;
    private boolean pageFinished;
    private long pressTime;
    private float touchDownX;
    private float touchDownY;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_emergency_plan_library);
        readIntentExtras();
        setupToolbar();
        loadPdf();
    }

    private void loadPdf() {

        // The name comes from the planName extra, the same name PdfDownloadTask writes under.
        File pdfFile = new File(Environment.getExternalStorageDirectory() + "/punchPlans" + "/" + planName + ".pdf");
        if (isInsidePlansFolder(pdfFile) && pdfFile.exists()) {
            displayLocalPdf(pdfFile);
        } else {
            loadWebViewPdf();
        }

    }

    private boolean isInsidePlansFolder(File file) {
        try {
            // Comparing canonical paths with a trailing separator rejects names such as "../x"
            // that resolve outside the folder, and sibling folders whose names merely begin with
            // punchPlans; an IOException counts as outside.
            String plansPath = new File(Environment.getExternalStorageDirectory() + "/punchPlans").getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(plansPath);
        } catch (IOException e) {
            return false;
        }
    }

    private void displayLocalPdf(File file) {
        PDFView pdfView = findViewById(R.id.pdfView);
        pdfView.setVisibility(View.VISIBLE);
        pdfView.fromFile(file).load();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    WebView webView;

    private void setupToolbar() {
        webView = findViewById(R.id.webview);

        Toolbar toolbar = findViewById(R.id.toolbar_white);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            // Any name containing a digit gets the generic title "Plan", so "plan2" shows as
            // "Plan".
            if (planName.matches(".*\\d+.*")) {
                getSupportActionBar().setTitle("Plan");
            } else {
                getSupportActionBar().setTitle(planName);

            }

        }

    }

    private void loadWebViewPdf() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Returning true consumes the event, so the page ignores touches until
                // onPageFinished sets pageFinished.
                return !pageFinished;
            }
        });
        // The URL is encoded so its own query characters stay inside the viewer's url parameter.
        webView.loadUrl("https://docs.google.com/gview?embedded=true&url=" + Uri.encode(pdfUrl));
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // A dialog left from an earlier navigation is dismissed first so only one shows.
                if (progressDialog != null && progressDialog.isShowing()) {
                    dismissProgressDialog(progressDialog);
                }
                progressDialog = UiHelper.showProgressDialog(PDFWebViewActivity.this);
                pageFinished = false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Every navigation is handled here: viewer URLs are dropped, others load in this
                // same WebView, and returning true keeps the WebView from loading it again itself.
                if (!url.contains("/viewerng/viewer"))
                    view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                dismissProgressDialog(progressDialog);
                webView.loadUrl("javascript:(function() { " +
                        "document.getElementsByClassName('ndfHFb-c4YZDc-GSQQnc-LgbsSe ndfHFb-c4YZDc-to915-LgbsSe VIpgJd-TzA9Ye-eEGnhe ndfHFb-c4YZDc-LgbsSe')[0].style.display='none'; " +
                        "})()");

                // Replaces the touch-blocking listener set before the load.
                setupTapDetection(url);
                pageFinished = true;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setupTapDetection(String url) {

        Bundle bundle = new Bundle();
        webView.saveState(bundle);
        webView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, android.view.MotionEvent event) {

                switch (event.getAction()) {
                    case android.view.MotionEvent.ACTION_DOWN: {

                        pressTime = System.currentTimeMillis();
                        touchDownX = event.getX();
                        touchDownY = event.getY();
                        break;
                    }
                    case android.view.MotionEvent.ACTION_UP: {
                        // An ACTION_UP less than 1000 ms after the press counts as a tap and its
                        // travel is measured against the point ACTION_DOWN stored.
                        if (System.currentTimeMillis() - pressTime < 1000) {
                            distanceInDp(touchDownX, touchDownY, event.getX(), event.getY());
                        }
                    }
                }
                // Returning false leaves the events to the WebView, so scrolling and zooming still
                // work.
                return false;
            }
        });
    }

    private float distanceInDp(float touchDownX, float touchDownY, float x, float y) {

        // Straight-line distance: a move of 30 px across and 40 px down gives 50 px.
        float dx = touchDownX - x;
        float dy = touchDownY - y;
        float distanceInPx = (float) Math.sqrt(dx * dx + dy * dy);

        return pxToDp(distanceInPx);
    }

    private float pxToDp(float px) {

        // On a screen with density 2.0, 50 px becomes 25 dp.
        return px / getResources().getDisplayMetrics().density;
    }

    public void readIntentExtras() {

        pdfUrl = getIntent().getStringExtra("plan_url");
        planName = getIntent().getStringExtra("planName");

    }
}
