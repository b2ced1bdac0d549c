package device.rpc;

/**
 * The callback type a registered service takes; the registrar keeps its callbacks apart from the others.
 */
public interface ServiceCallback {
}
