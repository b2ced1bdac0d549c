/*
 * A store that also carries a string tag.
 */
package settings.store;

public interface TaggedStore extends Store {
    String getTag();
}
