// Stand-in for an ExoPlayer decoder as renamed in the shrunk build: only handed to a constructor.
package dg;

public class Decoder {
}
