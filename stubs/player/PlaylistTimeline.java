// Stand-in for ExoPlayer's PlaylistTimeline (one child timeline per media source) as renamed in the shrunk build.
package player;

public class PlaylistTimeline extends Timeline {
    public final Timeline[] timelines;

    public PlaylistTimeline(Timeline... timelines) {
        // One window per child here; ExoPlayer's sums the children's window counts.
        super(timelines.length);
        this.timelines = timelines;
    }
}
