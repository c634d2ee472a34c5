/*
 * Asks the bound in-app billing service, on a background thread, for a purchase intent for one
 * subscription product. It then reports the returned Bundle, or an error when nothing came back,
 * to a PurchaseCallback on the main thread. The constructor captures the service, package name,
 * product id and callback, and execute needs no arguments.
 */
package in.punch.alert.ui.upgradeto911;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

class BillingQueryTask extends AsyncTask<Bundle,Void,Bundle> {

    private IInAppBillingService billingService;
    private String packageName;
    private PurchaseCallback callback;
    private String productId;

    public BillingQueryTask(IInAppBillingService service, String packageName,String productId, PurchaseCallback purchaseCallback) {
        this.billingService = service;
        this.packageName = packageName;
        this.callback = purchaseCallback;
        this.productId=productId;
    }


    @Override
    protected Bundle doInBackground(Bundle... params) {
        return queryPurchases(params);
    }

    @Override
    protected void onPostExecute(Bundle bundle) {
        handleResult(bundle);
    }


    /**
     * The params are not read. getBuyIntent is an IPC call, so it runs from doInBackground rather
     * than on the main thread, and a RemoteException becomes null.
     */
    protected Bundle queryPurchases(Bundle... params) {
        // The billing service may not be connected yet
        if (billingService == null) {
            return null;
        }
        try {
            // Requests the subs item type under billing API version 3 with a fixed developer
            // payload string.
            Bundle buyIntent = billingService.getBuyIntent(3, packageName,
                    productId, "subs", "brightline911plusrequest");
            return buyIntent;
        } catch (RemoteException e) {
           return null;
        }
    }

    protected void handleResult(Bundle result) {
        // A null result covers both a missing service and a failed call. The Bundle's own response
        // code is not checked here; the callback checks it.
        if (result==null){
            callback.onPurchaseError("Error getting info");
        }else {
            callback.onPurchaseSuccess(result);
        }
        super.onPostExecute(result);
    }


}
