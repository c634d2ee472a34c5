/*
 * Opens EmergencyDetailActivity for emergency "1001" using ActiveEmergencyTestBase's intent, then
 * taps View on the stream's plan row. That single tap must start both DownloadPlanService and
 * PDFWebViewActivity. The viewer is then built twice from the same intent. Before the download,
 * pdfView is hidden and the WebView loads an address that ends with the encoded plan URL. After
 * the service has written punchPlans/<planName>.pdf, pdfView is shown, so the order of the steps
 * matters.
 */
package in.punch.alert.ui.viewplan;

import static in.punch.alert.TestSession.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.punch.alert.CoreTestApplication;
import in.punch.alert.R;
import in.punch.alert.ui.activeemergency.ActiveEmergencyTestBase;
import in.punch.alert.ui.activeemergency.EmergencyDetailActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * An emergency plan opened from the stream: until a copy is on the device the viewer shows it
 * from its address; the download stores the PDF, which the viewer then shows itself.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApplication.class)
public class ViewPlanTest extends ActiveEmergencyTestBase {

    /** Taps "View plan" on the stream's first plan row. */
    private static void viewFirstPlan(EmergencyDetailActivity screen) {
        RecyclerView list = screen.findViewById(R.id.rv_emergency_stream);
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount() - 1; i++) {
            // Each row is created and bound straight through the adapter rather than laid out, so
            // every position can be checked whatever the list's height.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            // A row counts as a plan row when its layout holds iv_plan_icon.
            if (holder.itemView.findViewById(R.id.iv_plan_icon) != null) {
                // The first plan in the test data must be named "Evacuation plan".
                assertEquals("Evacuation plan", ((TextView) holder.itemView.findViewById(R.id.tv_emergency_name)).getText().toString());
                holder.itemView.findViewById(R.id.tv_view).performClick();
                return;
            }
        }
        // Fails the test when no bound row holds a plan icon.
        throw new AssertionError("no plan in the stream");
    }

    @Test
    public void aPlanIsShownFromItsAddressThenDownloadedAndShownFromStorage() throws Exception {
        // The plan is stored under external storage, so both storage permissions are granted
        // before the screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        EmergencyDetailActivity screen = Robolectric.buildActivity(EmergencyDetailActivity.class, detailIntent("1001")).setup().get();
        // The stream's adapter is attached only after loading, so the test waits for it before
        // searching rows.
        idleUntil(() -> ((RecyclerView) screen.findViewById(R.id.rv_emergency_stream)).getAdapter() != null);

        viewFirstPlan(screen);
        // The service start is recorded on the application, while the viewer's start is recorded
        // on the screen.
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Intent viewer = shadowOf(screen).getNextStartedActivity();
        assertEquals(DownloadPlanService.class.getName(), download.getComponent().getClassName());
        assertEquals(PDFWebViewActivity.class.getName(), viewer.getComponent().getClassName());
        String planUrl = viewer.getStringExtra("plan_url");
        // The address points at the local test server on port 8089, at plans/101/401.pdf.
        assertEquals("http://localhost:8089/plans/101/401.pdf", planUrl);
        // The stored copy is punchPlans/<planName>.pdf under external storage, and it must not
        // exist before the download.
        File stored = new File(Environment.getExternalStorageDirectory(), "punchPlans/" + viewer.getStringExtra("planName") + ".pdf");
        assertFalse(stored.exists());

        PDFWebViewActivity fromAddress = Robolectric.buildActivity(PDFWebViewActivity.class, viewer).setup().get();
        assertEquals(View.GONE, fromAddress.findViewById(R.id.pdfView).getVisibility());
        String loaded = shadowOf((WebView) fromAddress.findViewById(R.id.webview)).getLastLoadedUrl();
        assertNotNull(loaded);
        // The WebView's address ends with "url=" followed by the Uri.encode form of planUrl, so
        // the plan is shown through its address.
        assertTrue(loaded, loaded.endsWith("url=" + Uri.encode(planUrl)));

        // handleIntent runs the service's work for this intent directly in the test.
        Robolectric.buildIntentService(DownloadPlanService.class, download).handleIntent();
        // The file may be written after handleIntent returns, so the test waits until it has
        // content.
        idleUntil(() -> stored.length() > 0);
        assertTrue(stored.length() > 0);

        // A second viewer from the same intent now finds the stored file and shows it in pdfView.
        PDFWebViewActivity fromStorage = Robolectric.buildActivity(PDFWebViewActivity.class, viewer).setup().get();
        assertEquals(View.VISIBLE, fromStorage.findViewById(R.id.pdfView).getVisibility());
        assertEquals("Plan", fromStorage.getSupportActionBar().getTitle().toString());
    }
}
