/*
 * Zero-size layout params whose column and row spans are both fixed at one.
 */
package app.ui;

import android.view.ViewGroup;

public final class SpanLayoutParams extends ViewGroup.LayoutParams {

    public final int columnSpan;

    public final int rowSpan;

    public SpanLayoutParams() {
        super(0, 0);
        columnSpan = rowSpan = 1;
    }
}
