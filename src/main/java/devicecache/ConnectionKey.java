/*
 * A mutable holder with one public field, set directly by whoever builds the key.
 */
package devicecache;

/**
 * A connection to a device, by the transport it goes over.
 */
public class ConnectionKey {
    public String transportId;
}
