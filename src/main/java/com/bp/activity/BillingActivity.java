/*
 * Shows the purchase offer; the back button just finishes the screen. The buy button first logs a
 * click for PRODUCT_ID, then calls BillingService.purchase. Its boolean answer chooses between the
 * success toast followed by finish, and the not-completed toast with the screen left open.
 */
package com.bp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.bp.util.Analytics;

import live.wallpaper.neon.animal.R;
import standin.billing.BillingService;

/**
 * The offer to buy the app (no ads, every wallpaper unlocked). Buying goes to the billing
 * service; a purchase that does not complete is reported and the screen stays.
 */
public class BillingActivity extends Activity {
    /**
     * The one product id is sent both to Analytics and to BillingService, so the logged click and
     * the purchase name the same item.
     */
    static final String PRODUCT_ID = "remove_ads";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing);
        findViewById(R.id.iv_billing_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.bt_billing_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent("Billing", "buy_click", PRODUCT_ID, 0);
                if (BillingService.purchase(PRODUCT_ID)) {
                    Toast.makeText(BillingActivity.this, R.string.billing_success, Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(BillingActivity.this, R.string.billing_not_completed, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
