/*
 * Draws a radio button as a segment, with its label centered horizontally and a bar along the
 * bottom edge that is taller when checked. The constructors fill the three color fields, and
 * onSizeChanged caches the horizontal center. onDraw reads both on every frame and does not call
 * the superclass drawing.
 */
package com.lannotro.vendas;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import app.report.OrderUtils;

public class SegmentedControlButton extends AppCompatRadioButton {

    public int indicatorColor;
    public int checkedTextColor;
    public int uncheckedTextColor;

    public float textCenterX;

    public SegmentedControlButton(Context context) {
        super(context);
        initColors(context);
    }

    public SegmentedControlButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initColors(context);
    }

    public SegmentedControlButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initColors(context);
    }

    /**
     * Final because every constructor calls it, so a subclass override cannot run before
     * construction ends. All three colors come from the accent resource, so only the bar height
     * tells the checked and unchecked states apart.
     */
    public final void initColors(Context context) {
        indicatorColor = OrderUtils.getColor(context, R.color.accent);
        checkedTextColor = OrderUtils.getColor(context, R.color.accent);
        uncheckedTextColor = OrderUtils.getColor(context, R.color.accent);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldwidth, int oldheight) {
        super.onSizeChanged(w, h, oldwidth, oldheight);
        // Half the new width, e.g. 0.5 * 300 = 150 px. Paired with CENTER alignment in onDraw,
        // this x is the middle of the label.
        textCenterX = w*0.5f;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        String text = getText().toString();
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        float measuredTextWidth = paint.measureText(text);
        float measuredTextHeight = paint.measureText("");

        // A fresh Paint is made on each draw, so text size and alignment are copied from the view
        // every time.
        paint.setTextSize(getTextSize());
        paint.setTextAlign(Paint.Align.CENTER);
        if(isChecked()) {
            paint.setColor(checkedTextColor);
        } else {
            paint.setColor(uncheckedTextColor);
        }

        // getHeight()/2 is integer division, so a 41 px tall view gives 20 before the measured
        // offset is added.
        float yPos = measuredTextHeight + (getHeight()/2);

        canvas.drawText(text, textCenterX, yPos, paint);

        Paint linePaint = new Paint();
        linePaint.setStyle(Paint.Style.FILL);
        if(isChecked()) {
            linePaint.setColor(indicatorColor);
        }
        // The bar runs from x 10 to width minus 1 along the bottom edge. It is 6 px tall when
        // checked and 1 px otherwise, so a 48 px view fills rows 42 to 48 or 47 to 48.
        canvas.drawRect(new Rect(10, getHeight() - (isChecked() ? 6 : 1), getWidth() - 1, getHeight()), linePaint);
    }
}
