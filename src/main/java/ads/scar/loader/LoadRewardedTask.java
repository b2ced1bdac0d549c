/*
 * Runnable that starts a rewarded load when dispatched; its listener stores this adapter in the
 * loader's ad map under the request's ad unit id.
 */
package ads.scar.loader;

import com.unity3d.scar.adapter.v1920.scarads.c_2;

import request.AdRequest;

public class LoadRewardedTask implements Runnable {
    public final ScarAdLoader loader;
    public final c_2 rewarded;
    public final AdRequest adRequest;

    public LoadRewardedTask(ScarAdLoader loader, c_2 rewarded, AdRequest adRequest) {
        this.loader = loader;
        this.rewarded = rewarded;
        this.adRequest = adRequest;
    }

    @Override
    public void run() {
        this.rewarded.b(new RewardedLoadListener(this));
    }
}
