/*
 * Base view for gauges. It holds a value, a minimum/maximum range, sizes and lazily created paints
 * and bounds. toPercent turns a value into a whole 0..100 percentage and handles ranges that are
 * negative, cross zero or run backwards. getScale compares the measured size with a 400-pixel
 * reference square. The getters create each paint or the bounds on first use and then keep
 * returning that same object.
 */
package com.lannotro.graph2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import callbacks.ClickCallback;

abstract class AbstractGauge extends View {

	/**
	 * Raw list with no element type; subclasses decide what it holds.
	 */
	public List entries;

	public double value;

	public double minimum;

	/**
	 * Both 0.0 and 100.0 come from the two attribute-taking constructors.
	 */
	public double maximum;

	public int backgroundColor;

	public Paint borderPaint;

	public Paint textPaint;

	public Paint fillPaint;

	public RectF bounds;

	public float width;

	public float height;

	/**
	 * Inset applied on every side when getBounds first builds the rectangle.
	 */
	public float padding;

	public ValueFormatter formatter;

	/**
	 * Sets a default range of 0..100 and a 400x400 size.
	 */
	public AbstractGauge(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		entries = new ArrayList<>();
		value = 0.0;
		minimum = 0.0;
		maximum = 100.0;
		backgroundColor = Color.parseColor("#EAEAEA");
		width = 400.0f;
		height = 400.0f;
		padding = 0.0f;
		formatter = new ClickCallback(12);
	}

	public AbstractGauge(Context context, AttributeSet attrs) {
		super(context, attrs);
		entries = new ArrayList<>();
		value = 0.0;
		minimum = 0.0;
		maximum = 100.0;
		backgroundColor = Color.parseColor("#EAEAEA");
		width = 400.0f;
		height = 400.0f;
		padding = 0.0f;
		formatter = new ClickCallback(12);
	}

	// Leaves range, size and formatter at their field defaults.
	public AbstractGauge(Context context) {
		super(context);
	}

	// Maps a value onto 0..100 within the gauge's minimum/maximum range.
	public final int toPercent(double value) {
		double min = this.getMinimum();
		double max = this.getMaximum();
		double result;
		// Both bounds negative and ascending. For example, min -100, max -20, value -60 gives
		// counter 100-20=80 and |(-100+60)/80|*100 = 50.
		if (min < 0.0 && max < 0.0 && min < max) {
            if( value <= Math.min(min, max) ) return 0;
            if( value >= Math.max(min, max) ) return 100;
            double scale = 100.0;
            double counter = Math.abs(Math.min(min, max)) - Math.abs(Math.max(min, max));
            return (int) Math.abs(((Math.min(min,	max) - value) / counter) * scale);
		} else if (min < 0.0 && max < 0.0 && min > max) {
            if( value <= Math.min(min, max) ) return 100;
            if( value >= Math.max(min, max) ) return 0;
            double scale = 100.0;
            double counter = Math.abs(Math.min(min, max)) - Math.abs(Math.max(min, max));
            return (int) Math.abs( ( (Math.max(min,	max) - value) / counter) * scale);
		} else if ((min >= 0.0 && max < 0.0) || (min < 0.0 && max >= 0.0)) {
			if (min > max) {
                double scale = 100.0;
                double counter = Math.abs(min) + Math.abs(max);
                if( value <= Math.min(min, max) ) return 100;
                if( value >= Math.max(min, max) ) return 0;
				return (int) Math.abs(((Math.max(min,	max) - value) / counter) * scale);
			} else if( min < max){
                double scale = 100.0;
				double counter = Math.abs(min) + Math.abs(max);
                if( value <= Math.min(min, max) ) return 0;
                if( value >= Math.max(min, max) ) return 100;
                return (int) Math.abs(((Math.abs(Math.min(min,	max)) + value) / counter) * scale);				
			}
		} 
        // Reached when both bounds are non-negative, when the bounds are equal, or when the value
        // is NaN. Equal bounds return 0 or 100 here, so counter is never zero below.
        if(min >= value ) return 0;
        if(max <= value ) return 100;
        double scale = 100.0;
        double counter = (max -min);
        // Truncated by the int cast. For example, min 0, max 200, value 50 gives 25, and 67.9
        // would become 67.
        result = (value - min) / counter * scale;
        return (int) result;
	}

	/**
	 * The color is read only when the paint is first created, so later changes to backgroundColor
	 * do not reach it.
	 */
	public final Paint getBorderPaint() {
		if (null == this.borderPaint) {
			this.borderPaint = new Paint();
			this.borderPaint.setColor(this.backgroundColor);
			this.borderPaint.setAntiAlias(true);
			this.borderPaint.setStyle(Paint.Style.STROKE);
		}
		return this.borderPaint;
	}

    public double getMinimum() {
		return minimum;
	}

    public double getMaximum() {
		return maximum;
	}


	public final Paint getFillPaint() {
		if (null == this.fillPaint) {
			this.fillPaint = new Paint();
			this.fillPaint.setColor(Color.BLACK);
			this.fillPaint.setAntiAlias(true);
			this.fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			this.fillPaint.setStrokeWidth(5.0f);
		}
		return this.fillPaint;
	}

	/**
	 * Cached after the first call, so later changes to width, height or padding are not applied.
	 * For example, 400x400 with padding 10 gives 10,10 to 390,390.
	 */
	public final RectF getBounds() {
		if (null == this.bounds) {
			this.bounds = new RectF(
					0.0f + this.padding, 
					0.0f + this.padding, 
					this.width - this.padding, 
					this.height - this.padding);
		}
		return this.bounds;
	}

    @Override
	public final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		Float scale = getScale();
	}
	
	/**
	 * Before the first measure pass the measured sizes are 0, so the result is 0. For example,
	 * 200x200 gives 0.5, and 800x400 gives 400/400 = 1.0.
	 */
	public final Float getScale() {
		final int min = Math.min(this.getMeasuredHeight(), this.getMeasuredWidth());
		final int max = Math.max(getMeasuredHeight(), getMeasuredWidth());
		final float scale_min = min / 1.0f;
		final float scale_max = max / 1.0f;
		final float scale = scale_min / 400.0f;
		final float scale_h = scale_min / 200.0f;
		if(this.getMeasuredWidth() > this.getMeasuredHeight()) {
			float aspect_h = scale_max / 400.0f;
			return scale_h > scale ? scale : aspect_h;
		}
		return scale;
	}

	/**
	 * Centered 25-pixel text, so drawText x coordinates mark the middle of the text.
	 */
	public final Paint getTextPaint() {
		if (null == this.textPaint) {
			this.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			this.textPaint.setColor(Color.BLACK);
			this.textPaint.setStyle(Paint.Style.FILL);
			this.textPaint.setTextSize(25.0f);
			this.textPaint.setTextAlign(Paint.Align.CENTER);
		}
		return this.textPaint;
	}
	
}
