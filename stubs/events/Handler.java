// Stand-in for an unidentified library's error callback, as the shrunk build named it.
package events;

public interface Handler {
    void onError(Exception error);
}
