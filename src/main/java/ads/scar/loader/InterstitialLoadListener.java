/*
 * Load callback for an interstitial task: when the ad finishes loading, it reaches back through
 * the task to its loader, request and adapter and records the adapter in the loader's ad map.
 */
package ads.scar.loader;

import request.AdLoadListener;

public class InterstitialLoadListener implements AdLoadListener {
    public final LoadInterstitialTask outerTask;

    public InterstitialLoadListener(LoadInterstitialTask task) {
        this.outerTask = task;
    }

    // Remember the loaded ad under its ad unit id
    @Override
    public void onAdLoaded() {
        var loader = this.outerTask.loader;
        loader.adMap.put(this.outerTask.adRequest.adUnitId, this.outerTask.interstitial);
    }
}
