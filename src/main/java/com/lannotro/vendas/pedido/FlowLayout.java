/*
 * Lays children out left to right and wraps to a new row when the next child would pass the width.
 * onMeasure measures each visible child and keeps the tallest child height plus its rowSpan as one
 * shared height. It stores that height in rowHeight and sizes the layout. onLayout then steps
 * between rows by that stored value, so it depends on onMeasure having run first. The columnSpan
 * from SpanLayoutParams is added as a gap after each child.
 */
package com.lannotro.vendas.pedido;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import app.ui.SpanLayoutParams;

public class FlowLayout extends ViewGroup {

    /**
     * One height for all rows, taken from the last onMeasure: the largest measured height plus
     * rowSpan across all visible children, not computed per row.
     */
    public int rowHeight;

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean checkLayoutParams(LayoutParams p) {
        // Only SpanLayoutParams are accepted; the XML generator ignores attrs and returns
        // defaults, so span values from layout files are not applied.
        return p instanceof SpanLayoutParams;
    }

    @Override
    public final LayoutParams generateDefaultLayoutParams() {
        return new SpanLayoutParams();
    }

    @Override
    public final LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new SpanLayoutParams();
    }

    @Override
    public final void onLayout(boolean parent, int left, int top, int right, int bottom) {

        int count = getChildCount();
        int width = right - left;
        int absoluteX = getPaddingLeft();
        int y = getPaddingTop();
        int columnSpan;

        for (int i = 0; i < count; i++) {

            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;

            int childWidth = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            SpanLayoutParams layoutParams = (SpanLayoutParams) child.getLayoutParams();
            columnSpan = layoutParams.columnSpan;

            // With a width of 300, no padding, a columnSpan of 10 and children 120 and 150 wide,
            // they sit at x 0 and 130, leaving x at 290. A third child 100 wide would reach 390 >
            // 300, so it starts at the padding on the next row.
            if (absoluteX + childWidth > width) {
                absoluteX = getPaddingLeft();
                y += rowHeight;
            }

            child.layout(absoluteX, y, absoluteX + childWidth, y + height);
            absoluteX += childWidth + columnSpan;
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthSize = MeasureSpec.getSize(widthMeasureSpec)
            - getPaddingLeft()
            - getPaddingRight();
        int heightSize = MeasureSpec.getSize(heightMeasureSpec)
            - getPaddingTop()
            - getPaddingBottom();
        int count = getChildCount();
        int height = 0;
        int columnSpan;

        int absoluteX = getPaddingLeft();
        int y = getPaddingTop();
        int rowSpan = 0;

        // Children get at most the available height under AT_MOST, and unlimited height otherwise,
        // including under EXACTLY.
        int childHeightSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST ?
            MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.AT_MOST)
            : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        for (int i = 0; i < count; i++) {

            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;

            SpanLayoutParams layoutParams = (SpanLayoutParams) child.getLayoutParams();
            columnSpan = layoutParams.columnSpan;
            rowSpan = layoutParams.rowSpan;

            child.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST), childHeightSpec);

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight() + rowSpan;
            height = Math.max(height, childHeight);

            // y advances by the tallest height seen so far, not just the tallest on the current
            // row.
            if (absoluteX + childWidth > widthSize) {
                absoluteX = getPaddingLeft();
                y += height;
            }

            absoluteX += childWidth + columnSpan;
        }

        rowHeight = height;
        int layoutHeight;
        // UNSPECIFIED uses the content height, AT_MOST caps it at the available height, and
        // EXACTLY takes the available height. Padding is included in each case.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // y is the top of the last row, so adding rowHeight covers that row; with no visible
            // children the result is just the vertical padding.
            layoutHeight = y + rowHeight + getPaddingBottom();
        } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            int proposedHeight = y + rowHeight + getPaddingBottom();
            int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
            layoutHeight = proposedHeight < maxHeight ? proposedHeight : maxHeight;
        } else {
            layoutHeight = MeasureSpec.getSize(heightMeasureSpec);
        }
        // The width is always the available width including padding, whatever the children need.
        setMeasuredDimension(widthSize + getPaddingLeft() + getPaddingRight(), layoutHeight);
    }
}
