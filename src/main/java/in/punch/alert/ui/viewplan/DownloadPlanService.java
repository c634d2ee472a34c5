/*
 * Downloads a plan PDF in the background and hands the response body to PdfDownloadTask, which
 * saves it on external storage. onHandleIntent reads the plan_url and planName extras and calls
 * downloadPdf. downloadPdf builds the API from the interface's shared Retrofit instance and
 * enqueues a POST. The success callback starts the save task, and both failure paths log and stop
 * the service.
 */
package in.punch.alert.ui.viewplan;

import android.app.IntentService;
import android.content.Intent;

import in.punch.alert.logging.Logger;

import okhttp3.ResponseBody;

import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class DownloadPlanService extends IntentService {
    public static String SERVICE_TAG = "PDF Downloading Service";

    public DownloadPlanService() {
        super("DownloadPlanService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // With no intent there are no extras to read, so the service stops at once.
        if (intent == null) {
            stopSelf();
            return;
        }
        String plan_url = intent.getStringExtra("plan_url");
        String plan_name = intent.getStringExtra("planName");

        downloadPdf(plan_name, plan_url);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public interface PdfDownloadApi {

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://plans.example/").addConverterFactory(retrofit2.converter.gson.GsonConverterFactory
                        .create()).build();

        @Streaming
        @POST
        Call<ResponseBody> fetchPdf(@Url String name);
    }

    public void downloadPdf(final String planName, String url) {

        final PdfDownloadApi downloaderService = PdfDownloadApi.retrofit.create(PdfDownloadApi.class);

        Call<ResponseBody> fetchPdf = downloaderService.fetchPdf(url);

        fetchPdf.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody>
                    response) {

                if (!response.isSuccessful() || response.body() == null) {
                    Logger.getInstance().error(SERVICE_TAG, "PDF Download fails");
                    stopSelf();
                    return;
                }
                new PdfDownloadTask(planName, response.body()).execute();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                Logger.getInstance().error(SERVICE_TAG, "PDF Download fails");
                stopSelf();

            }
        });

    }

}
