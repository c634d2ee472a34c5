/*
 * Saves a downloaded PDF body off the main thread as punchPlans/<planName>.pdf on external
 * storage; DownloadPlanService creates it with the response body and calls execute. doInBackground
 * returns the Boolean from writePdfToStorage, and onPostExecute does nothing further with it.
 */
package in.punch.alert.ui.viewplan;

import android.os.AsyncTask;
import android.os.Environment;

import in.punch.alert.logging.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

class PdfDownloadTask extends AsyncTask<Object, Object, Object> {
    private String planName, TAG = "PDF_DOWNLOADER";
    private ResponseBody response;

    PdfDownloadTask(String planName, ResponseBody response) {
        this.planName = planName;
        this.response = response;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return writePdfToStorage(response, planName);
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);

    }

    private boolean writePdfToStorage(ResponseBody body, String planName) {

        try {
            // Creates the plans folder on first use so the output stream can open a file inside
            // it.
            File file = new File(Environment.getExternalStorageDirectory() + "/punchPlans");

            if (!file.exists()) {
                file.mkdir();

            }

            String plansPath = file.getCanonicalPath() + File.separator;
            file = new File(Environment.getExternalStorageDirectory() + "/punchPlans" + "/" + planName + ".pdf");
            // Same canonical-path check as PDFWebViewActivity: a planName that resolves outside
            // the folder writes nothing and returns false.
            if (!file.getCanonicalPath().startsWith(plansPath)) {
                return false;
            }
            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                byte[] fileReader = new byte[4096];
                // OkHttp reports -1 when the server sends no length, so the logged total can read
                // -1.
                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;
                inputStream = body.byteStream();
                outputStream = new FileOutputStream(file);

                // Copies in 4096-byte chunks until read returns -1; a 10,000-byte body takes
                // writes of 4096, 4096 and 1808 bytes.
                while (true) {
                    int read = inputStream.read(fileReader);
                    if (read == -1) {
                        break;
                    }
                    outputStream.write(fileReader, 0, read);
                    fileSizeDownloaded += read;
                    Logger.getInstance().debug(TAG, "file default_qr_code: " + fileSizeDownloaded + " of " + fileSize);
                }

                outputStream.flush();
                return true;
            } catch (IOException e) {
                return false;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            return false;
        }
    }
}
