// Stand-in for Glide's SingleRequest under its shortened name: a() begins the load, c() clears it,
// f() tells whether it completed and e() whether it was cleared.
package q3;

public interface e_2 extends b_2 {
    void a();

    void c();

    boolean e();

    boolean f();
}
