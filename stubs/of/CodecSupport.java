// Stand-in for ExoPlayer's MediaCodecUtil internals (score provider, codec-string pattern, query exception) as renamed in the shrunk build.
package of;

import java.util.regex.Pattern;

public final class CodecSupport {
    public static final Pattern PATTERN = Pattern.compile("^\\D?(\\d+)$");

    private CodecSupport() {}

    public interface Scorer {
        int score(Object codecInfo);
    }

    public static class QueryException extends Exception {
        public QueryException(Throwable cause) {
            super(cause);
        }
    }
}
