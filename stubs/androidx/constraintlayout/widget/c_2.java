// Stand-in for ConstraintLayout's Measurer under its shortened name: a fixed dimension is taken as
// asked, any other keeps the widget's current size; there is no baseline.
package androidx.constraintlayout.widget;

public class c_2 implements t.c_2 {
    @Override
    public void a(s.e_2 widget, t.b_2 measure) {
        measure.e = measure.a == s.d_2.FIXED ? measure.c : widget.m();
        measure.f = measure.b == s.d_2.FIXED ? measure.d : widget.j();
        measure.g = 0;
        measure.h = false;
    }
}
