/*
 * Holds one calendar day cell: its day number, bounds, selection state, event list and paints. The
 * constructor sizes the gray text paint and derives the offsets needed to center the day number.
 */
package app.calendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;

import app.ui.ReportFilter;

public class DayCell {
	
	/**
	 * Both colors resolve to CellStyle.BLUE, so active and default cells share a text color.
	 */
	public static final int DEFAULT_COLOR = CellStyle.BLUE;
	public static final int ACTIVE_COLOR = DEFAULT_COLOR;
	
	public final Context context;
	public final Paint textPaint = new Paint(Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    public final Paint strokePaint = new Paint(Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    public final Paint fillPaint = new Paint(Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    public int day = 1;
    public Rect bounds = null;
    public boolean selected = false;
    public final int centerX;
	public final int centerY;
    // Data source
    public ArrayList<ReportFilter> events;
    public int strokeColor;
    public float strokeWidth;
    public float scale = 3;
    public int textColor = DEFAULT_COLOR;

	public DayCell(Context context, int day, Rect bounds, float size, float iconSize) {
    	
    	this.context = context;
    	
    	Paint calPaint = new Paint(Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    	new Paint();
    	
        // Set date and bounds
        this.day = day;
        this.bounds = bounds;
        
        textPaint.setTextSize(size);
        textPaint.setColor(Color.GRAY);
        
        // The cast binds before the division, so the width is truncated first and then halved by
        // integer division; a width of 25.6 gives 25 / 2 = 12.
        centerX = (int) textPaint.measureText(String.valueOf(day)) / 2;
        // Text height is -ascent + descent, because ascent is negative; ascent -30.2 and descent
        // 7.9 give (int) 38.1 = 38, then 38 / 2 = 19.
        centerY = (int) (-textPaint.ascent() + textPaint.descent()) / 2;
        
        // Stroke and fill paints use iconSize rather than the day text size, in black and blue.
        strokePaint.setTextSize(iconSize);
        strokePaint.setColor(Color.BLACK);
        
        fillPaint.setTextSize(iconSize);
        fillPaint.setColor(Color.BLUE);
        
        calPaint.setTextSize(iconSize);
        calPaint.setColor(Color.RED);

    }
	
	/**
	 * Bounds must be non-null here, or toString throws a NullPointerException.
	 */
	@Override
	public final String toString() {
		return day + "(" + bounds.toString() + ")";
	}
	
}
