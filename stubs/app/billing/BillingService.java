/*
 * Stand-in for the store's billing service (in-app purchases), which is not rebuilt: it answers unpaid.
 * Only a test's own call to setPaidForTest makes it answer paid; nothing in the app calls it.
 */
package app.billing;

public final class BillingService {
    private static volatile boolean paid;

    public static boolean isPaid() {
        return paid;
    }

    /** For tests only. */
    public static void setPaidForTest(boolean value) {
        paid = value;
    }
}
