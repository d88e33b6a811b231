package app.photo.common;

import android.content.Context;

import app.billing.BillingService;

public final class PremiumUtils {
    /** True when the user paid for premium, as the billing service answers. */
    public static boolean isPremium(Context context) {
        return BillingService.isPaid();
    }
}
