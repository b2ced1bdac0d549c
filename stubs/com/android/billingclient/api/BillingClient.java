// Stand-in for Play Billing's BillingClient: unpaid unless a test calls setTestPurchases; a stand-in price;
// a purchase flow answers its listener that the user cancelled.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public final class BillingClient {
    private static final Map<String, List<Purchase>> testPurchases = new HashMap<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** For tests only: the purchases that queryPurchases answers for a product type; null clears. */
    public static void setTestPurchases(String skuType, List<Purchase> purchases) {
        if (purchases == null) testPurchases.remove(skuType);
        else testPurchases.put(skuType, new ArrayList<>(purchases));
    }

    public static Builder newBuilder(Context context) { return new Builder(); }

    public void startConnection(BillingClientStateListener listener) {
        // Always answers OK (0) on the main looper and binds to no service, where Play Billing
        // connects to the Play Store and can fail or disconnect.
        mainHandler.post(() -> listener.onBillingSetupFinished(new BillingResult(0)));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> details = new ArrayList<>();
        try {
            for (String sku : params.getSkusList()) {
                details.add(new SkuDetails(new JSONObject().put("productId", sku).put("type", params.getSkuType())
                        .put("title", sku + " (stand-in)").put("price", "$0.99").put("price_amount_micros", 990000L)
                        .put("price_currency_code", "USD").toString()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        mainHandler.post(() -> listener.onSkuDetailsResponse(new BillingResult(0), details));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // No purchase screen is shown: the listener always hears USER_CANCELED (1) with null
        // purchases, even though the call itself returns OK.
        mainHandler.post(() -> listener.onPurchasesUpdated(new BillingResult(1), null));
        return new BillingResult(0);
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> purchases = testPurchases.get(skuType);
        return new Purchase.PurchasesResult(new BillingResult(0),
                purchases == null ? new ArrayList<>() : new ArrayList<>(purchases));
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() { return this; }

        public BillingClient build() {
            // Unlike Play Billing, build does not also throw when enablePendingPurchases was never
            // called.
            if (listener == null) throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            return new BillingClient(listener);
        }
    }
}
