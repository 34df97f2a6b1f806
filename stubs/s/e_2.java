// Stand-in for ConstraintLayout's solver ConstraintWidget under its shortened name: J the
// horizontal and vertical dimension behaviours, N the dimension ratio, l the resolved match
// constraint defaults, w whether it has a baseline and R the baseline distance; m/j read and
// z/w set the width and height.
package s;

public class e_2 {
    public d_2[] J = {d_2.FIXED, d_2.FIXED};
    public float N;
    public int[] l = new int[2];
    public boolean w;
    public int R;
    public int width;
    public int height;

    public int m() {
        return width;
    }

    public int j() {
        return height;
    }

    public void z(int width) {
        this.width = width;
    }

    public void w(int height) {
        this.height = height;
    }
}
