// Stand-in for ExoPlayer's CueGroup as renamed in the shrunk build.
package captions;

import collect.ArrayItemList;
import collect.ItemList;
import player.Bundled;

public final class CaptionGroup implements Bundled {
    public static final CaptionGroup EMPTY = new CaptionGroup(ArrayItemList.EMPTY);
    /**
     * Only the cues: ExoPlayer's CueGroup also carries a presentation time.
     */
    public final ItemList captions;

    public CaptionGroup(ItemList captions) {
        this.captions = captions;
    }
}
