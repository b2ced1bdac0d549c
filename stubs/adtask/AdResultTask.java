// Stand-in for the Pangle SDK's internal task that tells an ad's listeners it was shown; no listener is kept here.
package adtask;

import model.AdInfo;

public final class AdResultTask implements Runnable {
    public final AdInfo adInfo;
    public final String tag;

    public AdResultTask(AdInfo adInfo, String tag) {
        this.adInfo = adInfo;
        this.tag = tag;
    }

    @Override
    public void run() {
    }
}
