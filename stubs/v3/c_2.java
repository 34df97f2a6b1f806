// Stand-in for Glide's StateVerifier under a shortened name: a is true while the instance lies
// in its pool.
package v3;

public final class c_2 {
    public boolean a;
}
