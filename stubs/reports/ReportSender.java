// Stand-in for firebase-messaging's service starter (its lock) as renamed in the shrunk build.
package reports;

public final class ReportSender {
    public static final Object LOCK = new Object();

    private ReportSender() {}
}
