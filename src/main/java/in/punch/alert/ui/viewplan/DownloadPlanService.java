package in.punch.alert.ui.viewplan;

import android.app.IntentService;
import android.content.Intent;

import in.punch.alert.logging.Logger;

import okhttp3.ac;

import retrofit2.b.o;
import retrofit2.b.w;
import retrofit2.b.x;
import retrofit2.b_2;
import retrofit2.d;
import retrofit2.l;
import retrofit2.m;

public class DownloadPlanService extends IntentService {
    public static String SERVICE_TAG = "PDF Downloading Service";

    public DownloadPlanService() {
        super("DownloadPlanService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // With no intent there are no extras to read, so the service stops without starting a
        // download.
        if (intent == null) {
            stopSelf();
            return;
        }
        // These are the same extra keys PDFWebViewActivity reads; senders must use exactly these
        // spellings.
        String plan_url = intent.getStringExtra("plan_url");
        String plan_name = intent.getStringExtra("planName");

        downloadPdf(plan_name, plan_url);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public interface PdfDownloadApi {

        /**
         * Fields in an interface are implicitly static and final, so this one client is built once
         * and shared by every download.
         */
        m retrofit = new m.a_2()
                .a("https://plans.example/").a(retrofit2.a.a.a_2
                        .a()).a();

        @w
        @o
        b_2<ac> fetchPdf(@x String name);
    }

    public void downloadPdf(final String planName, String url) {

        final PdfDownloadApi downloaderService = PdfDownloadApi.retrofit.a(PdfDownloadApi.class);

        b_2<ac> fetchPdf = downloaderService.fetchPdf(url);

        fetchPdf.a(new d<ac>() {
            @Override
            public void a(b_2<ac> call, l<ac>
                    response) {

                // PdfDownloadTask writes the returned value to storage under planName on a
                // background thread.
                new PdfDownloadTask(planName, response.d()).execute();
            }

            @Override
            public void a(b_2<ac> call, Throwable t) {

                // On failure only a log entry is made; no file is written.
                Logger.getInstance().error(SERVICE_TAG, "PDF Download fails");
                stopSelf();

            }
        });

    }

}
