// Stand-in for Unity Ads' SCAR load listener.
package request;

public interface AdLoadListener {
    void onAdLoaded();
}
