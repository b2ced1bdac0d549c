/*
 * A mutable holder whose one field ties the entry to a transport.
 */
package devicecache;

/**
 * A service seen on a transport.
 */
public class ServiceEntry {
    public String transportId;
}
