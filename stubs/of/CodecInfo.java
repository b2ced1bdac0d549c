// Stand-in for ExoPlayer's MediaCodecInfo as renamed in the shrunk build: the MIME types a decoder takes.
package of;

import java.util.Set;
import xe.TrackFormat;

public class CodecInfo {
    public final String name;
    public final Set<String> mimeTypes;

    public CodecInfo(String name, Set<String> mimeTypes) {
        this.name = name;
        this.mimeTypes = mimeTypes;
    }

    public boolean supports(TrackFormat format) throws CodecSupport.QueryException {
        // Only the MIME type is checked here; ExoPlayer's also checks codec profile and level.
        return mimeTypes.contains(format.sampleMimeType);
    }
}
