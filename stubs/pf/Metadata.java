// Stand-in for ExoPlayer's Metadata as named in the player part of the shrunk build.
package pf;

public final class Metadata {
}
