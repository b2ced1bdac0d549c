// Stand-in for the Pangle SDK's playable-ad checks; no ad here is a playable one.
package ab;

import model.AdInfo;

public final class PlayableAdUtils {
    public static boolean isPlayable(AdInfo adInfo) {
        return false;
    }

    public static boolean isPreloadPlayable(AdInfo adInfo) {
        return false;
    }
}
