/*
 * Bundles a cell's bounds, a label and two paints: an anti-aliased, subpixel text paint sized and
 * colored from the constructor, and a solid-fill paint that takes the background color.
 */
package app.calendar;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

public final class CellStyle {
	
	public static final int BLUE = Color.parseColor("#0404B4");
	public static final int NONE = -1;
	
	public final Rect bounds;
	public final Paint textPaint = new Paint(Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
	public final Paint fillPaint = new Paint();
	public String label;
	
	/**
	 * Bounds is kept as the passed reference, so later edits to that Rect show up here.
	 */
	public CellStyle(Rect bounds, float size, int bgColor, int fgColor) {
		this.bounds = bounds;
		this.textPaint.setTextSize(size);
		this.textPaint.setColor(fgColor);
		this.fillPaint.setStyle(Paint.Style.FILL);
		this.fillPaint.setColor(bgColor);
	}
	
}
