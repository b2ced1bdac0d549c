// Stand-in for Unity Ads' SCAR ad metadata: the ad unit to load.
package request;

public class AdRequest {
    public final String adUnitId;

    public AdRequest(String adUnitId) {
        this.adUnitId = adUnitId;
    }
}
