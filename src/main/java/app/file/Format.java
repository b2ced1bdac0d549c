/*
 * An immutable holder for one stream's height, set once in the constructor.
 */
package app.file;

/**
 * The format of one YouTube stream, as the quality list reads it. A height of -1 means audio only.
 */
public class Format {
    public final int height;

    public Format(int height) {
        this.height = height;
    }
}
