// Stand-in for ConstraintLayout's solver ConstraintWidgetContainer under its shortened name: S and
// T the minimum width and height; F lays the container out, which keeps at least those sizes.
package s;

public class f_2 extends e_2 {
    public int S;
    public int T;

    public void F() {
        width = Math.max(width, S);
        height = Math.max(height, T);
    }
}
