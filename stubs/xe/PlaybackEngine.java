// Stand-in for ExoPlayer's Player (its listener events) as renamed in the shrunk build.
package xe;

import java.util.List;

public final class PlaybackEngine {
    private PlaybackEngine() {}

    public interface EventListener {
        void onMediaInfo(MediaInfo mediaInfo);

        void onStateInfo(StateInfo stateInfo);

        void onMetadata(pf.Metadata metadata);

        void onList(List list);

        void onSizeInfo(cg.SizeInfo sizeInfo);

        void onParams(qg.Params params);
    }
}
