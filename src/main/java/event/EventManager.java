/*
 * Holds a mutable list of network event listeners, and callers lock on the list itself.
 */
package event;

import listener.NetworkEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Those told of network changes; the list is its own lock.
 */
public class EventManager {
    public final List<NetworkEventListener> listeners = new ArrayList<>();
}
