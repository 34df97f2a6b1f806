// Stand-in for AndroidX core's Pools.Pool under its shortened name: a gives an instance back
// (release), b takes one out or returns null when the pool is empty (acquire).
package l0;

public interface d_2 {
    boolean a(Object instance);

    Object b();
}
