// Stand-in for Google Mobile Ads' AdView: a load shows a plain stand-in banner later on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    private String adUnitId = "";
    private AdSize adSize = AdSize.BANNER;
    private AdListener adListener;
    private ResponseInfo responseInfo;

    public AdView(Context context) {
        super(context);
    }

    public String getAdUnitId() { return adUnitId; }

    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }

    public void setAdSize(AdSize adSize) { this.adSize = adSize; }

    public AdListener getAdListener() { return adListener; }

    public void setAdListener(AdListener adListener) { this.adListener = adListener; }

    public ResponseInfo getResponseInfo() { return responseInfo; }

    /**
     * The listener is dropped, so no paid event ever arrives; the real view reports ad revenue
     * through it.
     */
    public void setOnPaidEventListener(OnPaidEventListener listener) {}

    /**
     * Always loads, whatever the request or ad unit id.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            removeAllViews();
            TextView banner = new TextView(getContext());
            banner.setText("Stand-in banner ad");
            banner.setGravity(Gravity.CENTER);
            banner.setTextColor(Color.BLACK);
            banner.setBackgroundColor(Color.rgb(255, 224, 130));
            float density = getResources().getDisplayMetrics().density;
            addView(banner, new LayoutParams((int) (adSize.getWidth() * density),
                    (int) (adSize.getHeight() * density), Gravity.CENTER));
            responseInfo = new ResponseInfo(AdView.class.getName());
            if (adListener != null) adListener.onAdLoaded();
        });
    }
}
