// Stand-in for ConstraintLayout's solver BasicMeasure: only its Measure and Measurer.
package androidx.constraintlayout.core.widgets.analyzer;

import androidx.constraintlayout.core.widgets.ConstraintWidget;

public final class BasicMeasure {
    /**
     * What a measure asks and answers: a and b the behaviours, c and d the dimensions asked for, e
     * and f the measured width and height, g the measured baseline, h whether there is one, i
     * whether the solver must run again, j whether the layout pass is forced.
     */
    public static final class Measure {
        public ConstraintWidget.DimensionBehaviour a;
        public ConstraintWidget.DimensionBehaviour b;
        public int c;
        public int d;
        public int e;
        public int f;
        public int g;
        public boolean h;
        public boolean i;
        public boolean j;
    }

    /** Measures a widget into the given measure. */
    public interface Measurer {
        void measure(ConstraintWidget widget, Measure measure);
    }

    private BasicMeasure() {
    }
}
