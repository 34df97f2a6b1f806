// Stand-in for ConstraintLayout's solver ConstraintWidgetContainer: S and T the minimum width and
// height; layout() lays the container out, which keeps at least those sizes.
package androidx.constraintlayout.core.widgets;

public class ConstraintWidgetContainer extends ConstraintWidget {
    public int S;
    public int T;

    public void layout() {
        width = Math.max(width, S);
        height = Math.max(height, T);
    }
}
