/*
 * Resets the matrix held in view to a pure translation onto the content area's bottom-left corner.
 * chartHeight − getOffsetBottom() equals contentRect.bottom, so for example 500 − 40 = 460.
 */
package chart.support;

import android.graphics.Matrix;

import app.tips.AppHelper;

public final class ViewPortOffsetJob extends AppHelper {

    public ViewPortOffsetJob(ViewPortHandler viewPortHandler) {
        super(viewPortHandler);
    }

    @Override
    public final void resetMatrix() {

        ((Matrix) view).reset();

        ViewPortHandler viewPortHandler = (ViewPortHandler)data;

        ((Matrix) view).postTranslate(viewPortHandler.contentRect.left, viewPortHandler.chartHeight - viewPortHandler.getOffsetBottom());

    }
}
