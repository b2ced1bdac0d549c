package adutil;

/**
 * Makes clients of type C for an interface I.
 */
public interface ClientFactory<I, C> {
}
