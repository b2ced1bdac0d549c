// Stand-in for Unity Ads' SCAR interstitial ad: a load answers later on the main looper, with no network.
package com.unity3d.scar.adapter.v1920.scarads;

import android.content.Context;

import common.CallbackCache;
import common.DeviceQuery;

import config.AdConfig;

import request.AdLoadListener;
import request.AdRequest;

import util.MainThread;

public class a_2 {
    public a_2(Context context, AdConfig adConfig, AdRequest adRequest, CallbackCache errorHandler, DeviceQuery listener) {
    }

    public void b(AdLoadListener listener) {
        MainThread.getHandler().post(listener::onAdLoaded);
    }
}
