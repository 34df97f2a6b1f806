// Stand-in for AndroidX CallbackToFutureAdapter.Resolver under its shortened name: starts the work
// and hands the completer on; returns a tag for debugging.
package androidx.concurrent.futures;

public interface l_2 {
    Object a(k_2 completer);
}
