// Stand-in for ExoPlayer's TrackSelectionParameters as named in the player part of the shrunk build.
package qg;

public final class Params {
}
