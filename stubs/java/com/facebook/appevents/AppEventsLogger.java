// Stand-in for the Facebook SDK's AppEventsLogger: keeps whether the app is active and the
// purchases logged.
package com.facebook.appevents;

import android.content.Context;

import com.facebook.AccessToken;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppEventsLogger {
    /** One logged purchase, with the user id of the logger's token (null when none). */
    public static class Purchase {
        public final BigDecimal amount;
        public final Currency currency;
        public final String userId;

        Purchase(BigDecimal amount, Currency currency, String userId) {
            this.amount = amount;
            this.currency = currency;
            this.userId = userId;
        }
    }

    /** True between activateApp and deactivateApp. */
    public static volatile boolean active;
    public static final List<Purchase> purchases = new CopyOnWriteArrayList<Purchase>();

    private final AccessToken accessToken;

    private AppEventsLogger(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public static void activateApp(Context context) {
        active = true;
    }

    public static void deactivateApp(Context context) {
        active = false;
    }

    public static AppEventsLogger newLogger(Context context, AccessToken accessToken) {
        return new AppEventsLogger(accessToken);
    }

    public void logPurchase(BigDecimal amount, Currency currency) {
        // Only kept in memory; the SDK logs the purchase as an app event sent to Facebook.
        purchases.add(new Purchase(amount, currency,
                accessToken == null ? null : accessToken.getUserId()));
    }

    /** Forgets everything kept (for tests). */
    public static void reset() {
        active = false;
        purchases.clear();
    }
}
