// Stand-in for one of ExoPlayer's extractors (taking flags) as renamed in the shrunk build.
package basic;

import extract.ContainerReader;

public class BasicReader implements ContainerReader {
    public final int flags;

    public BasicReader(int flags) {
        this.flags = flags;
    }
}
