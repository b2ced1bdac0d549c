package ads.scar.loader;

import request.AdLoadListener;

public class RewardedLoadListener implements AdLoadListener {
    public final LoadRewardedTask outerTask;

    public RewardedLoadListener(LoadRewardedTask task) {
        this.outerTask = task;
    }

    // Remember the loaded ad under its ad unit id
    @Override
    public void onAdLoaded() {
        var loader = this.outerTask.loader;
        // Interstitials go into this same adMap under the same key, so an interstitial and a
        // rewarded ad sharing an ad unit id replace each other.
        loader.adMap.put(this.outerTask.adRequest.adUnitId, this.outerTask.rewarded);
    }
}
