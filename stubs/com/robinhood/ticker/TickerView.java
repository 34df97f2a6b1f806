// Stand-in for Robinhood TickerView: a one-line text that rolls from the old text to the new one.
// Reads its attributes through the program's app.ticker.TickerAttributes and measures through
// app.ticker.TickerMeasurer; the whole text rolls at once instead of column by column.
package com.robinhood.ticker;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import app.ticker.ScrollDirection;
import app.ticker.TickerAttributes;
import app.ticker.TickerMeasurer;
import app.ticker.TickerViewAttrs;

public class TickerView extends View {

    public enum ScrollingDirection {
        ANY,
        UP,
        DOWN
    }

    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TickerMeasurer measurer;
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private String[] characterLists = new String[0];
    private String text = "";
    private String previousText = "";
    private long animationDuration = 350L;

    public TickerView(Context context) {
        this(context, null);
    }

    public TickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TickerAttributes attributes = new TickerAttributes();
        attributes.textColor = Color.BLACK;
        attributes.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                context.getResources().getDisplayMetrics());
        TypedArray array = context.obtainStyledAttributes(attrs, TickerViewAttrs.TickerView, defStyleAttr, 0);
        attributes.readAttributes(array);
        array.recycle();
        textPaint.setColor(attributes.textColor);
        textPaint.setTextSize(attributes.textSize);
        if (attributes.textStyle != 0) {
            textPaint.setTypeface(Typeface.defaultFromStyle(attributes.textStyle));
        }
        if (attributes.shadowColor != 0) {
            textPaint.setShadowLayer(attributes.shadowRadius, attributes.shadowDx, attributes.shadowDy,
                    attributes.shadowColor);
        }
        measurer = new TickerMeasurer(textPaint);
        animator.addUpdateListener(a -> invalidate());
        if (attributes.text != null) {
            setText(attributes.text, false);
        }
    }

    /**
     * The lists are only stored and never read here, whereas in the library they decide which
     * characters roll through which, and characters outside them change without rolling.
     */
    public void setCharacterLists(String... characterLists) {
        this.characterLists = characterLists;
    }

    public String[] getCharacterLists() {
        return characterLists;
    }

    public void setPreferredScrollingDirection(ScrollingDirection direction) {
        measurer.scrollDirection = ScrollDirection.valueOf(direction.name());
    }

    public void setAnimationDuration(long animationDuration) {
        this.animationDuration = animationDuration;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        setText(text, !this.text.isEmpty());
    }

    public void setText(String text, boolean animate) {
        if (text == null) {
            text = "";
        }
        if (text.equals(this.text)) {
            return;
        }
        previousText = this.text;
        this.text = text;
        animator.cancel();
        if (animate && animationDuration > 0) {
            animator.setDuration(animationDuration);
            animator.start();
        } else {
            animator.setCurrentFraction(1f);
        }
        requestLayout();
        invalidate();
    }

    public int getTextColor() {
        return textPaint.getColor();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    private float measure(String s) {
        float width = 0f;
        for (int i = 0; i < s.length(); i++) {
            width += measurer.measureChar(s.charAt(i));
        }
        return width;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) Math.ceil(Math.max(measure(text), measure(previousText))) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(measurer.lineHeight) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float progress = (Float) animator.getAnimatedValue();
        float baseline = getPaddingTop() + measurer.ascent;
        // DOWN rolls the new text in from above; UP and ANY from below.
        float sign = measurer.scrollDirection == ScrollDirection.DOWN ? -1f : 1f;
        float shift = (1f - progress) * measurer.lineHeight * sign;
        canvas.save();
        canvas.clipRect(0, 0, getWidth(), getHeight());
        if (progress < 1f) {
            canvas.drawText(previousText, getPaddingLeft(), baseline + shift - measurer.lineHeight * sign, textPaint);
        }
        // Both texts start at the left padding whatever the gravity, whereas the library positions
        // its text by the view's gravity.
        canvas.drawText(text, getPaddingLeft(), baseline + shift, textPaint);
        canvas.restore();
    }
}
