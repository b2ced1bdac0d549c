/*
 * Ordered by level alone; level is 0 until setLevel is called, and compareTo throws on a null
 * other.
 */
package api;

/**
 * A version level; a higher level ranks after a lower one.
 */
public class Version implements Comparable<Version> {
    public int level;

    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public int compareTo(Version other) {
        return Integer.compare(level, other.level);
    }
}
