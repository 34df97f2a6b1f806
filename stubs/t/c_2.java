// Stand-in for ConstraintLayout's solver BasicMeasure.Measurer under its shortened name: a measures
// a widget into the given measure.
package t;

public interface c_2 {
    void a(s.e_2 widget, b_2 measure);
}
