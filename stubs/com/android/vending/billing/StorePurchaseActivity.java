// Stand-in for the Play Store's purchase screen: no payment can be made, so it ends at once with RESULT_CANCELED and
// RESPONSE_CODE 1 (user cancelled) and no purchase data.
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class StorePurchaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
        finish();
    }
}
