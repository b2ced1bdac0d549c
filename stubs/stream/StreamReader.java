// Stand-in for one of ExoPlayer's extractors as renamed in the shrunk build.
package stream;

import extract.ContainerReader;

public class StreamReader implements ContainerReader {
}
