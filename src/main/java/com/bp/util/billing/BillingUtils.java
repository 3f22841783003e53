/*
 * Delegates straight to BillingService, so the answer is whatever that service reports at the time
 * of the call.
 */
package com.bp.util.billing;

import standin.billing.BillingService;

/**
 * Whether the user bought the app, as the billing service says.
 */
public class BillingUtils {

    public static boolean isPurchased() {
        return BillingService.isPurchased();
    }
}
