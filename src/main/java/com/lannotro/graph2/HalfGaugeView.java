/*
 * Draws a half-circle gauge on a canvas scaled by getScale, and skips drawing when that scale is
 * not positive. Each setter stores its field and calls invalidate, so the next onDraw uses the new
 * value; setPadding also sets bounds to null. The empty track is drawn first, then the bands, then
 * the needle, hub and text, so later layers cover earlier ones.
 */
package com.lannotro.graph2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import java.util.List;

/**
 * Half-circle gauge: its coloured bands (Range lower..upper on the 0..100 scale) run from left to
 * right across the top half, a needle points at the value, and the formatted value is written
 * below the needle's hub.
 */
public class HalfGaugeView extends AbstractGauge {

	/**
	 * When true, a gray copy of the needle is drawn 3 units down and right, under the real one.
	 */
	public boolean needleShadow;

	public HalfGaugeView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public HalfGaugeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HalfGaugeView(Context context) {
		super(context);
	}

	public final void setRanges(List<Range> ranges) {
		entries = ranges;
		invalidate();
	}

	public final void setValue(double value) {
		this.value = value;
		invalidate();
	}

	public final void setMinValue(double minimum) {
		this.minimum = minimum;
		invalidate();
	}

	public final void setMaxValue(double maximum) {
		this.maximum = maximum;
		invalidate();
	}

	public final void setPadding(float padding) {
		this.padding = padding;
		// Bounds are set to null because the padding changes them.
		bounds = null;
		invalidate();
	}

	public final void setEnableNeedleShadow(boolean enabled) {
		needleShadow = enabled;
		invalidate();
	}

	public final void setFormatter(ValueFormatter formatter) {
		this.formatter = formatter;
		invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float scale = getScale();
		if (scale <= 0.0f) {
			return;
		}
		canvas.save();
		canvas.scale(scale, scale);
		RectF arc = getBounds();
		// The band rectangle is inset by a full stroke width, so a stroke centred on its path
		// stays inside arc.
		float stroke = 40.0f;
		RectF band = new RectF(arc.left + stroke, arc.top + stroke, arc.right - stroke, arc.bottom - stroke);
		Paint bandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		bandPaint.setStyle(Paint.Style.STROKE);
		bandPaint.setStrokeWidth(stroke);
		// The empty track first, then each band over its share of the 180 degrees.
		canvas.drawArc(band, 180.0f, 180.0f, false, getBorderPaint());
		if (entries != null) {
			for (Object entry : entries) {
				Range range = (Range) entry;
				bandPaint.setColor(range.color);
				// Android measures angles clockwise from the right, so 180 is the left end. A
				// range of 25..75 starts at 225 degrees and sweeps 90, the middle of the arc.
				float start = (float) (180.0 + range.lower * 1.8);
				float sweep = (float) ((range.upper - range.lower) * 1.8);
				canvas.drawArc(band, start, sweep, false, bandPaint);
			}
		}
		float cx = band.centerX();
		float cy = band.centerY();
		// If toPercent gives 50, the angle is 270 degrees: cos is 0 and sin is -1, so the tip sits
		// straight above the hub.
		double angle = Math.toRadians(180.0 + toPercent(value) * 1.8);
		// The needle reaches the centre line of the band stroke.
		float length = band.width() / 2.0f;
		float tipX = cx + (float) (Math.cos(angle) * length);
		float tipY = cy + (float) (Math.sin(angle) * length);
		Paint needle = getFillPaint();
		if (needleShadow) {
			Paint shadow = new Paint(needle);
			shadow.setColor(Color.GRAY);
			canvas.drawLine(cx + 3.0f, cy + 3.0f, tipX + 3.0f, tipY + 3.0f, shadow);
		}
		canvas.drawLine(cx, cy, tipX, tipY, needle);
		canvas.drawCircle(cx, cy, 12.0f, needle);
		if (formatter != null) {
			// The text is drawn 50 units below the hub, in the scaled units.
			canvas.drawText(formatter.format(value), cx, cy + 50.0f, getTextPaint());
		}
		canvas.restore();
	}
}
