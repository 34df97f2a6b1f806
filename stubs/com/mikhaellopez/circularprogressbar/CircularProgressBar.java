// Stand-in for mikhaellopez CircularProgressBar: a ring with an arc for the progress, animated by
// setProgressWithAnimation. Field names follow the ones the program reads (l max, z indeterminate
// mode, d handler, F indeterminate step, D direction).
package com.mikhaellopez.circularprogressbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import app.layout.SwipeDirection;

public class CircularProgressBar extends View {
    /** Progress maximum. */
    public float l = 100f;
    /** Indeterminate mode: F runs every 1.5 s on d while it is on. */
    public boolean z;
    public Handler d = new Handler(Looper.getMainLooper());
    public Runnable F;
    public SwipeDirection D = SwipeDirection.TO_RIGHT;

    private float progress;
    private ValueAnimator animator;
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint foregroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public CircularProgressBar(Context context) {
        this(context, null);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setColor(Color.LTGRAY);
        foregroundPaint.setStyle(Paint.Style.STROKE);
        foregroundPaint.setStrokeCap(Paint.Cap.ROUND);
        foregroundPaint.setColor(Color.rgb(0x21, 0x96, 0xF3));
    }

    /** True when the direction is to the right. */
    public static boolean b(SwipeDirection direction) {
        return direction == SwipeDirection.TO_RIGHT;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = Math.min(progress, l);
        invalidate();
    }

    public void setProgressWithAnimation(float target, Long duration) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(progress, target);
        if (duration != null) {
            animator.setDuration(duration);
        }
        animator.addUpdateListener(a -> setProgress((Float) a.getAnimatedValue()));
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = Math.max(4f, Math.min(getWidth(), getHeight()) / 12f);
        backgroundPaint.setStrokeWidth(stroke);
        foregroundPaint.setStrokeWidth(stroke);
        float size = Math.min(getWidth(), getHeight()) - stroke;
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        oval.set(left, top, left + size, top + size);
        canvas.drawOval(oval, backgroundPaint);
        float sweep = 360f * progress / l;
        canvas.drawArc(oval, -90f, b(D) ? sweep : -sweep, false, foregroundPaint);
    }
}
