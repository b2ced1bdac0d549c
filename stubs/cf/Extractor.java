// Stand-in for an ExoPlayer extractor as renamed in the shrunk build: only handed to a constructor.
package cf;

public class Extractor {
}
