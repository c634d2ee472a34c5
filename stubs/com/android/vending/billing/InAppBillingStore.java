// Stand-in for the Play Store's billing service (what a bind to com.android.vending.billing.InAppBillingService.BIND
// hands over): takes no payment; every buy intent opens StorePurchaseActivity, which answers unpaid.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class InAppBillingStore extends IInAppBillingService.Stub {
    private final Context context;

    public InAppBillingStore(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Intent purchase = new Intent(context, StorePurchaseActivity.class)
                .putExtra("packageName", packageName)
                .putExtra("productId", sku)
                .putExtra("type", type);
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", 0);
        answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, purchase,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        return answer;
    }
}
