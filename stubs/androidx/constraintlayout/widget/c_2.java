// Stand-in for ConstraintLayout's Measurer under its shortened name: a fixed dimension is taken as
// asked, any other keeps the widget's current size; there is no baseline.
package androidx.constraintlayout.widget;

import androidx.constraintlayout.core.widgets.ConstraintWidget;
import androidx.constraintlayout.core.widgets.analyzer.BasicMeasure;

public class c_2 implements BasicMeasure.Measurer {
    @Override
    public void measure(ConstraintWidget widget, BasicMeasure.Measure measure) {
        measure.e = measure.a == ConstraintWidget.DimensionBehaviour.FIXED ? measure.c : widget.getWidth();
        measure.f = measure.b == ConstraintWidget.DimensionBehaviour.FIXED ? measure.d : widget.getHeight();
        measure.g = 0;
        measure.h = false;
    }
}
