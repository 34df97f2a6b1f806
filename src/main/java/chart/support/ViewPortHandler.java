/*
 * Keeps the chart's content rectangle and the limits for zooming and panning. setChartDimens
 * derives contentRect from chartWidth and chartHeight, which must be set first. refresh runs a
 * caller's matrix through limitTransAndScale, which clamps scale to the min/max fields and
 * translation to ranges built from the content size and offsets. It then writes the clamped values
 * back into that same matrix.
 */
package chart.support;

import android.graphics.Matrix;
import android.graphics.RectF;

import com.github.mikephil.charting.charts.Chart;

// Holds the chart's content area and its scale and translation limits
public final class ViewPortHandler {

    public final Matrix touchMatrix = new Matrix();

    public final RectF contentRect = new RectF();
    public float minScaleX;
    public float maxScaleX;
    public float scaleX;
    public float scaleY;
    public float transX;
    public float offsetLeft;
    public float offsetTop;
    public float chartHeight = 0.0f;

    public ViewPortHandler() {

        this.maxScaleY = Float.MAX_VALUE;

        this.minScaleX = 1.0F;
        maxScaleX = Float.MAX_VALUE;

        scaleX = 1.0F;
        scaleY = 1.0F;
        transX = 0.0F;

        offsetLeft = 0.0F;
        offsetTop = 0.0F;
    }

    public final boolean isInBoundsX(final float n) {
        return this.isInBoundsLeft(n) && this.isInBoundsRight(n);
    }

    public final boolean isInBoundsLeft(final float left) {
        return this.contentRect.left <= left;
    }

    public final boolean isInBoundsRight(final float n) {

        // rounded down to two decimals
        final float rounded = (int)(n * 100.0f) / 100.0f;


        // Truncation absorbs float noise: n = 100.004 becomes 100.0 and passes against a right
        // edge of 100.0.
        return this.contentRect.right >= rounded;
    }

    public final boolean isInBoundsTop(final float top) {
        return this.contentRect.top <= top;
    }

    public final boolean isInBoundsY(final float n) {
        return this.isInBoundsTop(n) && this.isInBoundsBottom(n);
    }

    public final boolean isInBoundsBottom(final float n) {

        // rounded down to two decimals
        final float rounded = (int)(n * 100.0f) / 100.0f;


        return this.contentRect.bottom >= rounded;
    }

    // Clamps the matrix scale and translation to the allowed limits
    public final void limitTransAndScale(final Matrix matrix, final RectF rectF) {
        final float[] array = new float[9];
        matrix.getValues(array);
        // Array slots follow android.graphics.Matrix: 0 and 4 hold the x and y scale, and 2 and 5
        // the x and y translation. The other slots are written back unchanged.
        final float currentTransX = array[2];
        final float currentScaleX = array[0];
        final float currentTransY = array[5];
        final float currentScaleY = array[4];
        this.scaleX = Math.min(Math.max(this.minScaleX, currentScaleX), this.maxScaleX);

        this.scaleY = Math.min(Math.max(this.minScaleY, currentScaleY), this.maxScaleY);

        float width = 0.0F;
        float height = 0.0F;

        if (rectF != null) {
            width = rectF.width();
            height = rectF.height();
        }
        final float negativeWidth = -width;
        // Allowed x translation runs from -width × (scaleX − 1) − offsetLeft up to offsetLeft.
        // With width 200, scaleX 2 and offsetLeft 10 the range is [-210, 10], so -300 becomes
        // -210. A null rect leaves width 0, giving ±offsetLeft.
        this.transX = Math.min(Math.max(currentTransX, negativeWidth * (this.scaleX - 1.0f) - this.offsetLeft), this.offsetLeft);
        array[2] = this.transX;
        array[0] = this.scaleX;

        // Y runs from -offsetTop up to height × (scaleY − 1) + offsetTop, and unlike transX the
        // clamped value is not kept in a field.
        final float transY = Math.max(Math.min(currentTransY, height * (this.scaleY - 1.0f) + this.offsetTop), -this.offsetTop);
        array[5] = transY;
        array[4] = this.scaleY;
        matrix.setValues(array);
    }

    public final float getOffsetBottom() {
        return this.chartHeight - this.contentRect.bottom;
    }

    public final void setChartDimens(final float left, final float top, final float right, final float bottom) {
        // The arguments are offsets from each edge: chartWidth 400 with right 20 gives
        // contentRect.right 380.
        this.contentRect.set(left, top, this.chartWidth - right, this.chartHeight - bottom);
    }

    public float chartWidth = 0.0f;

    public final void refresh(final Matrix matrix, final Chart obj, final boolean invalidate) {

        final Matrix touchMatrix = this.touchMatrix;
        touchMatrix.set(matrix);

        // touchMatrix is a scratch copy, so clamping happens apart from the caller's matrix until
        // the final set copies the result back.
        this.limitTransAndScale(touchMatrix, this.contentRect);
        if (invalidate) {
            obj.invalidate();
        }
        matrix.set(touchMatrix);
    }

    public float minScaleY = 1.0F;

    public final float maxScaleY;
}
