// Stand-in for firebase-components' EventHandler as renamed in the shrunk build.
package events;

public interface EventHandler {
    void handle(Event event);
}
