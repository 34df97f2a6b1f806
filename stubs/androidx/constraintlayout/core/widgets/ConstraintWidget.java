// Stand-in for ConstraintLayout's solver ConstraintWidget: J the horizontal and vertical dimension
// behaviours, N the dimension ratio, l the resolved match constraint defaults, w whether it has a
// baseline and R the baseline distance; getWidth/getHeight read and setWidth/setHeight set the
// width and height.
package androidx.constraintlayout.core.widgets;

public class ConstraintWidget {
    /** How a widget's dimension is set. */
    public enum DimensionBehaviour {
        FIXED,
        WRAP_CONTENT,
        MATCH_CONSTRAINT,
        MATCH_PARENT
    }

    public DimensionBehaviour[] J = {DimensionBehaviour.FIXED, DimensionBehaviour.FIXED};
    public float N;
    public int[] l = new int[2];
    public boolean w;
    public int R;
    public int width;
    public int height;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
