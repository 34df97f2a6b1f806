// Stand-in for Play services' Status: the outcome of a call that Dispatcher(Status, Object) keeps.
package app.status;

public final class Status {
}
