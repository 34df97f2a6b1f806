// Stand-in for the library state-update event that events.EventRegistry dispatches to its
// listeners; the program hands it on without reading it.
package app.sales.callback;

public final class SalesEvent {
}
