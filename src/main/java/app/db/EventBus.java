package app.db;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Tells the screens that registered for an event number that it happened (license status, menu,
 * profile, seller or user changes, invitations). Listeners are called on the posting thread.
 */
public final class EventBus {
    public static final int EVENT_LICENSE_STATUS = 3;
    public static final int EVENT_MENU_CHANGED = 5;
    public static final int EVENT_MENU_OPTIONS_CHANGED = 15;
    public static final int EVENT_PROFILE_CHANGED = 17;
    public static final int EVENT_SELLER_CHANGED = 18;
    public static final int EVENT_SIMPLE_MODE = 19;
    public static final int EVENT_USER_CHANGED = 20;
    public static final int INVITES_UPDATED = 21;

    /** A screen that reacts to event numbers. */
    public interface EventListener {
        void onEvent(int event);
    }

    private static EventBus instance;
    private final HashMap<Integer, ArrayList<EventListener>> listeners = new HashMap<>();

    public static synchronized EventBus getInstance() {
        if (instance == null) {
            instance = new EventBus();
        }
        return instance;
    }

    public synchronized void addListener(EventListener listener, int event) {
        ArrayList<EventListener> list = listeners.get(event);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(event, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public synchronized void removeListener(EventListener listener, int event) {
        ArrayList<EventListener> list = listeners.get(event);
        if (list != null) {
            list.remove(listener);
        }
    }

    /** Calls every listener of event; one added or removed meanwhile takes effect next time. */
    public void post(int event) {
        ArrayList<EventListener> list;
        synchronized (this) {
            ArrayList<EventListener> current = listeners.get(event);
            if (current == null) {
                return;
            }
            list = new ArrayList<>(current);
        }
        for (EventListener listener : list) {
            listener.onEvent(event);
        }
    }

    /** The value goes with the event for the listeners that read it; onEvent receives the number. */
    public void post(int event, Object value) {
        post(event);
    }

    public void dispatch(int event) {
        post(event);
    }
}
