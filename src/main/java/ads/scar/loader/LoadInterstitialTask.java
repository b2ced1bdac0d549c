/*
 * Runnable that starts an interstitial load when dispatched, handing the adapter a listener bound
 * to this task.
 */
package ads.scar.loader;

import request.AdRequest;

public class LoadInterstitialTask implements Runnable {
    public final ScarAdLoader loader;
    public final com.unity3d.scar.adapter.v1920.scarads.a_2 interstitial;
    public final AdRequest adRequest;

    public LoadInterstitialTask(ScarAdLoader loader, com.unity3d.scar.adapter.v1920.scarads.a_2 interstitial, AdRequest adRequest) {
        this.loader = loader;
        this.interstitial = interstitial;
        this.adRequest = adRequest;
    }

    @Override
    public void run() {
        // The listener keeps a reference to this task, which is how it later reaches the loader,
        // ad unit id and adapter.
        interstitial.b(new InterstitialLoadListener(this));
    }
}
