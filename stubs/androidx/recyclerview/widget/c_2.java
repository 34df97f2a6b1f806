// Stand-in for a shortened library class that this name holds besides RecyclerView: gRPC's
// AtomicBackoff.State, the limit read (b) and the counter that it doubles (c, an AtomicBackoff,
// which app.rpc.BackoffCounter stands in for).
package androidx.recyclerview.widget;

public final class c_2 {
    public final long b;
    public final Object c;

    public c_2(long b, Object c) {
        this.b = b;
        this.c = c;
    }
}
