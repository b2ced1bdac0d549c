// Stand-in for the Pangle SDK's internal list helper: the tracking URLs to hand to the tracker.
package lists;

import java.util.ArrayList;
import java.util.List;

public final class ListUtils {
    /** The non-empty URLs of the list; the flag (replace macros) has nothing to act on here. */
    public static List<String> toTrackList(List<String> urls, boolean replaceMacros) {
        List<String> list = new ArrayList<>();
        if (urls != null) {
            for (String url : urls) {
                if (url != null && !url.isEmpty()) {
                    list.add(url);
                }
            }
        }
        return list;
    }
}
