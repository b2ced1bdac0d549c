/*
 * Each thread sees only the transport it set itself; a thread that set none reads null.
 */
package context;

import transport.Transport;

/**
 * The connection the current thread is serving, when a service call came over one that tells its app.
 */
public final class ContextHolder {
    public static final ThreadLocal<Transport> current = new ThreadLocal<>();

    private ContextHolder() {
    }
}
