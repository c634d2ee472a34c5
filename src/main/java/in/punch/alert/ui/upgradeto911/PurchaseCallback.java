/*
 * Receives the outcome of BillingQueryTask: the buy-intent Bundle on success, or an error text.
 */
package in.punch.alert.ui.upgradeto911;

import android.os.Bundle;

public interface PurchaseCallback {
    void onPurchaseSuccess(Bundle response);
    void onPurchaseError(String error);
}
