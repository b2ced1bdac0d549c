// Stand-in for Unity Ads' SCAR ads error handler.
package common;

public interface CallbackCache {
}
