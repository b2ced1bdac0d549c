// Stand-in for ExoPlayer's Player as handed to analytics listeners, as renamed in the shrunk build.
package model;

public class Item {
    /** One analytics event value that goes with the player. */
    public static class Entry {
    }
}
