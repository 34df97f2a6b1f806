// Stand-in for MPAndroidChart's YAxis.AxisDependency, under the name the program uses: the
// value axis, left or right, that a data set is drawn against.
package axis;

public enum AxisSide {
    LEFT,
    RIGHT
}
