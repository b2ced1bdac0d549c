// Stand-in for ExoPlayer's PercentageRating (a Bundleable of the renamed build).
package player;

public final class PercentRating implements Bundled {
    public static final Bundled.Creator<PercentRating> CREATOR = bundle -> {
        float percent = bundle.getFloat(Integer.toString(1, 36), -1.0f);
        return percent == -1.0f ? new PercentRating() : new PercentRating(percent);
    };
    /** -1 when unrated. */
    public final float percent;

    public PercentRating() {
        this.percent = -1.0f;
    }

    /**
     * Any value is kept; ExoPlayer's requires a percent from 0 to 100.
     */
    public PercentRating(float percent) {
        this.percent = percent;
    }
}
