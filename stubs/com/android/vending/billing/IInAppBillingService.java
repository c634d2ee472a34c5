// Stand-in for the Play Store's in-app billing contract (AIDL interface com.android.vending.billing.IInAppBillingService,
// API 3): only getBuyIntent, the one method the app calls; asInterface hands back the store binder living in this process.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {

    /**
     * Answers a Bundle with "RESPONSE_CODE" (0 = OK) and, when 0, "BUY_INTENT": a PendingIntent that opens the store's
     * purchase screen, whose result (request code of the caller) carries "INAPP_PURCHASE_DATA" once paid.
     */
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
            throws RemoteException;

    abstract class Stub extends Binder implements IInAppBillingService {
        private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The service behind the binder a bind to the store hands over, or null when there is none.
         */
        public static IInAppBillingService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IInAppBillingService ? (IInAppBillingService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
