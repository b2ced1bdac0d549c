// Stand-in for Unity Ads' SCAR rewarded ad listener wrapper.
package common;

public interface RewardedQuery {
}
