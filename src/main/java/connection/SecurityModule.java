/*
 * Declares one call that takes a transport plus eleven settings and returns a transport.
 */
package connection;

import transport.Transport;

/**
 * The platform feature that secures internal transports; this platform has none.
 */
public interface SecurityModule {
    Transport wrapTransport(Transport transport, Object a, Object b, Object c, Object d, Object e, Object f, Object g,
            int h, Object i, Object j, Object k);
}
