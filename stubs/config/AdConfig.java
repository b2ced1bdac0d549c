// Stand-in for Unity Ads' SCAR query info of an ad unit.
package config;

public class AdConfig {
}
