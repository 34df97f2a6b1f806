/*
 * Draws five stars in square cells and fills them from rating, which counts half stars. onMeasure
 * asks for 24dp per star plus padding, and onDraw fits the cells to the space it was given. Each
 * star is drawn gray, then gold clipped to its share of rating. setStars and touches both clamp
 * rating to 0..10 and invalidate.
 */
package com.lannotro.vendas.dlg;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Five stars showing a customer's rating in half-star steps. rating counts the half stars (0 to
 * 10); setStars takes whole stars, so 3.5 stars is rating 7. When clickable, a tap or drag sets the
 * rating from where the stars are touched.
 */
public class RatingView extends View {

    public static final int STAR_COUNT = 5;

    /**
     * A count of half stars from 0 to 10; 7 fills three stars and the left half of the fourth.
     */
    public int rating;
    public final Paint onPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint offPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path star = new Path();

    public RatingView(Context context) {
        super(context);
        init();
    }

    public RatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RatingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        onPaint.setColor(Color.parseColor("#FFB300"));
        offPaint.setColor(Color.parseColor("#BDBDBD"));
    }

    /**
     * Shows the given number of stars, rounded to the nearest half star and kept within 0 to 5.
     */
    public final void setStars(float stars) {
        // 3.3 stars gives round(6.6) = 7, which is 3.5 stars; -1 clamps to 0 and 9 clamps to 10.
        rating = Math.max(0, Math.min(STAR_COUNT * 2, Math.round(stars * 2.0f)));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = Math.round(24 * getResources().getDisplayMetrics().density);
        // resolveSize uses the wanted size unless the measure spec limits or fixes it.
        int width = resolveSize(size * STAR_COUNT + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The cell is the smaller of the height and a fifth of the width, so the stars stay square
        // and all five fit.
        float cell = Math.min(height, (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) STAR_COUNT);
        if (cell <= 0) {
            return;
        }
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = getPaddingLeft() + i * cell;
            buildStar(left + cell / 2f, getPaddingTop() + cell / 2f, cell * 0.45f);
            canvas.drawPath(star, offPaint);
            // For star i, halves of 2 or more fill it, 1 fills its left half, and 0 or less leaves
            // it gray. With rating 7, star 3 gets 1.
            int halves = rating - i * 2;
            if (halves > 0) {
                // A half star fills only the star's left half.
                canvas.save();
                canvas.clipRect(left, getPaddingTop(), left + (halves >= 2 ? cell : cell / 2f), getPaddingTop() + cell);
                canvas.drawPath(star, onPaint);
                canvas.restore();
            }
        }
    }

    private void buildStar(float cx, float cy, float radius) {
        star.reset();
        // Ten points 36 degrees apart, starting straight up at -π/2, alternate between the outer
        // radius and 0.45 of it to make five tips.
        for (int point = 0; point < 10; point++) {
            double angle = Math.PI / 5 * point - Math.PI / 2;
            float r = point % 2 == 0 ? radius : radius * 0.45f;
            float x = cx + (float) (Math.cos(angle) * r);
            float y = cy + (float) (Math.sin(angle) * r);
            if (point == 0) {
                star.moveTo(x, y);
            } else {
                star.lineTo(x, y);
            }
        }
        star.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A view that is disabled or not clickable gets the default View handling and keeps its
        // rating.
        if (!isEnabled() || !isClickable()) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            float width = getWidth() - getPaddingLeft() - getPaddingRight();
            float x = event.getX() - getPaddingLeft();
            // With a width of 500 and x of 130, 130/500*10 = 2.6, which rounds up to 3 (1.5
            // stars). Touches left of the stars clamp to 0.
            rating = Math.max(0, Math.min(STAR_COUNT * 2, (int) Math.ceil(x / width * STAR_COUNT * 2)));
            invalidate();
        }
        // Returning true after the down event keeps the move events coming to this view, so
        // dragging updates the rating.
        return true;
    }
}
