// Stand-in for ExoPlayer's FlagSet as named in the analytics part of the shrunk build: the events of one iteration.
package util;

public interface Receiver {
}
