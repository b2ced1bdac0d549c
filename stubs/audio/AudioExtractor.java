// Stand-in for ExoPlayer's Mp3Extractor (its private ID3 frame predicate) as renamed in the shrunk build.
package audio;

import com.google.android.exoplayer2.metadata.id3.Id3Decoder;

/**
 * REQUIRED_FRAMES is null until assigned, while Mp3Extractor's predicate is a fixed constant.
 */
public final class AudioExtractor {
    /** The shrunk build merged the predicate itself into a dispatcher; whoever builds it sets it here. */
    public static Id3Decoder.FramePredicate REQUIRED_FRAMES;

    private AudioExtractor() {}
}
