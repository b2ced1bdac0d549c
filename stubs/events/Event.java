// Stand-in for firebase-components' Event (a typed payload) as renamed in the shrunk build.
package events;

public class Event {
    public final Object payload;

    public Event(Object payload) {
        this.payload = payload;
    }
}
