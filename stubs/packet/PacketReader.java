// Stand-in for one of ExoPlayer's extractors as renamed in the shrunk build.
package packet;

import extract.ContainerReader;

public class PacketReader implements ContainerReader {
}
