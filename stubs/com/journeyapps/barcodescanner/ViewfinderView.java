// Stand-in for zxing-android-embedded's ViewfinderView: darkens the preview outside a central
// frame and marks the result points (l) that the decoder found.
package com.journeyapps.barcodescanner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

public class ViewfinderView extends View {
    /** Points found since the last draw. */
    public List<ResultPoint> l = new ArrayList<>();
    private final Paint maskPaint = new Paint();
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ViewfinderView(Context context) {
        this(context, null);
    }

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setColor(0x60000000);
        pointPaint.setColor(Color.YELLOW);
    }

    /**
     * Uses a fixed centred frame of 3/4 width by 1/2 height and draws points unscaled, whereas the
     * library takes the barcode view's framing rectangle, adds a laser line and scales points to
     * the view.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        int frameWidth = width * 3 / 4;
        int frameHeight = height / 2;
        int left = (width - frameWidth) / 2;
        int top = (height - frameHeight) / 2;
        canvas.drawRect(0, 0, width, top, maskPaint);
        canvas.drawRect(0, top, left, top + frameHeight, maskPaint);
        canvas.drawRect(left + frameWidth, top, width, top + frameHeight, maskPaint);
        canvas.drawRect(0, top + frameHeight, width, height, maskPaint);
        for (ResultPoint point : l) {
            canvas.drawCircle(point.getX(), point.getY(), 6f, pointPaint);
        }
        l = new ArrayList<>();
    }
}
