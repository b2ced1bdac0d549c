package devicecache;

/**
 * What is known about one cached connection.
 */
public class ConnectionInfo {
}
