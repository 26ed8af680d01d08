// Stand-in for Fabric API's Event (net.fabricmc.fabric.api.event), which no registry reached here serves.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;

/** The listeners registered for one event, in order; the host calls them. */
public class Event<T> {

    private static final List<Event<?>> ALL = new ArrayList<>();

    private final List<T> listeners = new ArrayList<>();

    public Event() {
        ALL.add(this);
    }

    public void register(T listener) {
        listeners.add(listener);
    }

    public List<T> listeners() {
        return List.copyOf(listeners);
    }

    /** Forgets every registration, so that a new server starts clean. */
    public static void clearAll() {
        ALL.forEach(event -> event.listeners.clear());
    }
}
