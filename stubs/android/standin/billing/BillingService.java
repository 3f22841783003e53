package standin.billing;

/**
 * Stand-in for the store's billing service (not rebuilt). It answers unpaid: a purchase never
 * completes, and only a test's own call to setPurchasedForTest makes the user a purchaser.
 */
public class BillingService {
    private static boolean purchased;

    public static boolean isPurchased() {
        return purchased;
    }

    /** Starts a purchase of productId; the stand-in store never completes one. */
    public static boolean purchase(String productId) {
        return false;
    }

    public static void setPurchasedForTest(boolean value) {
        purchased = value;
    }
}
