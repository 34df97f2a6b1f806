// Stand-in for ConstraintLayout's solver BasicMeasure.Measure under its shortened name: a and b
// the behaviours, c and d the dimensions asked for, e and f the measured width and height, g the
// measured baseline, h whether there is one, i whether the solver must run again, j whether the
// layout pass is forced.
package t;

public final class b_2 {
    public s.d_2 a;
    public s.d_2 b;
    public int c;
    public int d;
    public int e;
    public int f;
    public int g;
    public boolean h;
    public boolean i;
    public boolean j;
}
