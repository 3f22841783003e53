/*
 * Ads count as removed whenever BillingUtils reports a purchase, the same test
 * DeviceUtils.isAdBlocked uses.
 */
package com.bp.util.ads;

import com.bp.util.billing.BillingUtils;

/**
 * Whether the app shows ads: buying the app removes them.
 */
public class AdConfig {

    public static boolean isAdRemoved() {
        return BillingUtils.isPurchased();
    }
}
