/*
 * A single getter for the Version, which Version.compareTo ranks by level.
 */
package api;

/**
 * Something that tells its version, so that two of a kind can be ranked.
 */
public interface Versioned {
    Version getVersion();
}
