// Stand-in for Unity Ads' SCAR interstitial ad listener wrapper.
package common;

public interface DeviceQuery {
}
