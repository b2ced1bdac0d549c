// Stand-in for the Pangle SDK's internal callback of an event upload.
package listener;

public interface ResultCallback {
}
