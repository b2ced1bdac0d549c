// Stand-in for Unity Ads' SCAR rewarded ad: a load answers later on the main looper, with no network.
package com.unity3d.scar.adapter.v1920.scarads;

import android.content.Context;

import common.CallbackCache;
import common.RewardedQuery;

import config.AdConfig;

import request.AdLoadListener;
import request.AdRequest;

import util.MainThread;

public class c_2 {
    public c_2(Context context, AdConfig adConfig, AdRequest adRequest, CallbackCache errorHandler, RewardedQuery listener) {
    }

    public void b(AdLoadListener listener) {
        MainThread.getHandler().post(listener::onAdLoaded);
    }
}
