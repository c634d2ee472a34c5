/*
 * Turns one LatLng into a readable address on a background thread and hands the text to exactly
 * one listener on the main thread. The constructor used decides which listener is set, and that
 * listener also decides the format: full address lines joined by commas for AddressResultListener,
 * or "admin area, locality" for CityLoadCallback. The platform Geocoder is tried first. The HTTP
 * geocoding web service is used when there is no Context or the Geocoder throws. onPostExecute
 * passes the String from geocode to deliverAddress, which notifies whichever listener is present.
 */
package in.punch.alert.ui.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class AddressFetchTask extends AsyncTask {

    private Context context;
    private LatLng location;
    /**
     * At most one of these two is set, by whichever constructor ran; geocode checks textCallback
     * first, and so does deliverAddress.
     */
    private AddressResultListener textCallback;
    private CityLoadCallback listenerCallback;

    @Override
    protected Object doInBackground(Object[] params) {
        // Callers execute() with no arguments, which a raw task passes as an Object[]; geocode does
        // not read them.
        return this.geocode();
    }

    @Override
    protected void onPostExecute(Object result) {
        // The cast holds because doInBackground only ever returns the String from geocode.
        String address = (String) result;
        deliverAddress(address);
    }

    public AddressFetchTask(Context context, LatLng location, AddressResultListener textCallback) {
        this.context = context;
        this.location = location;
        this.textCallback = textCallback;
    }


    public AddressFetchTask(Context context, LatLng location, CityLoadCallback listenerCallback) {
        this.context = context;
        this.location = location;
        this.listenerCallback = listenerCallback;
    }

    @SuppressWarnings({"unlikely-arg-type", "deprecation"})
    protected String geocode(String... params) {
        // Without a Context no Geocoder can be built, so the coordinates go straight to the web
        // service.
        if (context == null) {
            return fetchAddressFromApi(location.latitude, location.longitude);
        }
        Geocoder mGeocoder = new Geocoder(context, Locale.US);
        try {
            // Only one result is asked for. An empty list makes get(0) throw, and the catch below
            // then sends the request to the web service instead.
            List<Address> addressList = mGeocoder.getFromLocation(location.latitude, location.longitude, 1);
            StringBuilder result = new StringBuilder();
            Address address = addressList.get(0);
            if (textCallback != null) {
                // Joins address lines until the first null index. For example, lines "12 Main St"
                // and "Springfield" give "12 Main St, Springfield".
                for (int i = 0; address.getAddressLine(i) != null; i++) {
                    if (i != 0) {
                        result.append(", ");
                    }
                    result.append(address.getAddressLine(i));
                }
                return result.toString();
            } else if (listenerCallback != null) {
                StringBuilder addressFinal = new StringBuilder();

                // Builds "adminArea, locality" and skips parts that are null or empty. Admin area
                // "Karnataka" with locality "Bengaluru" gives "Karnataka, Bengaluru"; a locality
                // alone gets no leading comma.
                if (address.getAdminArea() != null && !address.getAdminArea().isEmpty()) {
                    addressFinal.append(address.getAdminArea());
                }

                if (address.getLocality() != null && !address.getLocality().isEmpty()) {
                    if (!addressFinal.toString().isEmpty()) {
                        addressFinal.append(", ");
                    }
                    addressFinal.append(address.getLocality());
                }
                return addressFinal.toString();
            }
        } catch (Exception e) {
            // Any Geocoder failure, including an empty result list, falls back to the web service.
            return fetchAddressFromApi(location.latitude, location.longitude);
        }

        // This is reached only when neither listener is set, so the caller gets an empty string.
        return "";
    }

    public String fetchAddressFromApi(double lat, double lng) {
        HttpClient client = new DefaultHttpClient();
        try {
            // Locale.ENGLISH keeps a dot as the decimal separator in %f, which prints six decimals
            // (for example 12.971600,77.594600). The response language comes from the device's
            // default locale.
            String geocodeUrl =
                    String.format(Locale.ENGLISH, "https://maps.googleapis.com/maps/api/geocode/json?latlng=%1$f,%2$f&sensor=true&language=" + Locale.getDefault().getLanguage(), lat, lng);
            HttpGet httpGet = new HttpGet(geocodeUrl);
            HttpResponse response;
            StringBuilder stringBuilder = new StringBuilder();
            response = client.execute(httpGet);
            HttpEntity entity = response.getEntity();
            InputStream stream = entity.getContent();
            InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
            int b;
            // Decodes the body as UTF-8 one character at a time until end of stream.
            while ((b = reader.read()) != -1) {
                stringBuilder.append((char) b);
            }
            String strResposnse = stringBuilder.toString();
            JSONObject jsonObject = new JSONObject(strResposnse);

            List<String> addressList = new ArrayList<String>();
            // Results are read only when status is OK. Every formatted_address is collected, but
            // only the first is returned.
            if ("OK".equalsIgnoreCase(jsonObject.getString("status"))) {
                JSONArray results = jsonObject.getJSONArray("results");

                for (int i = 0; i < results.length(); i++) {
                    JSONObject result = results.getJSONObject(i);
                    String indiStr = result.getString("formatted_address");

                    addressList.add(indiStr);
                }
            }
            if (addressList.size() > 0) {
                String addre = addressList.get(0);
                return addre;
            }

        } catch (Exception e) {
            // Any network or JSON failure gives this fixed message, so the listener receives text
            // rather than an exception.
            return "Not able to fetch location address";
        } finally {
            // The finally block runs even after the early returns above, so the client's
            // connections are shut down on every path.
            client.getConnectionManager().shutdown();
        }

        return "Not able to fetch location address";

    }


    protected void deliverAddress(String result) {

        super.onPostExecute(result);

        // textCallback wins if both listeners are set; with neither set, the result is dropped.
        if (textCallback != null) {
            textCallback.onAddressFetched(result);
        } else if (listenerCallback != null) {
            listenerCallback.onAddressReceived(result);
        }
    }
}
