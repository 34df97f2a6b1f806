// Stand-in for a library state-update listener: receives each event the registry dispatches.
package events;

import app.sales.callback.SalesEvent;

public interface EventCallback {
    void dispatch(SalesEvent event, boolean done);
}
