// Stand-in for a library listener registry (Play Core's state-update listener registry): the
// listeners that events are dispatched to, read and changed under one lock.
package events;

import java.util.ArrayList;

public final class EventRegistry {
    public final Object lock = new Object();
    public final ArrayList<EventCallback> listeners = new ArrayList<>();
}
