// Stand-in for Firebase Performance's AndroidLogger as renamed in the shrunk build: only read as a constant.
package perflog;

public final class PerfLogger {
}
