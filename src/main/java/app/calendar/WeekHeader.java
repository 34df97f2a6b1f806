/*
 * Builds the weekday header row. It starts from weekStart, walks seven consecutive days, and
 * stores each short name in labels while joining them with spaces into text, alongside the fill
 * and text paints used to draw it.
 */
package app.calendar;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import java.text.DateFormatSymbols;
import java.util.Calendar;

// Header with week days display
public final class WeekHeader {
	
	public static final int NONE = -1;
	public static final int BLUE = Color.parseColor("#5858FA");
	public final Paint textPaint = new Paint(Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
	public final Paint fillPaint = new Paint();
	public final Rect bounds;
	public final Calendar calendar = Calendar.getInstance();
	public final String[] labels;
	public String text = "";
	/**
	 * getWeekdays is indexed by Calendar.DAY_OF_WEEK values 1 to 7, which is why DAY_OF_WEEK can
	 * be used directly as the index below.
	 */
	public final String[] weekdays = new DateFormatSymbols().getWeekdays();
    
	public WeekHeader(Rect bounds, float textSize, int bgColor, int fgColor, int weekStart) {
		
		labels = new String[7];
		this.bounds = bounds;
		this.textPaint.setTextSize(textSize);
		this.textPaint.setColor(fgColor);
		this.fillPaint.setStyle(Paint.Style.FILL);
		this.fillPaint.setColor(bgColor);
		
		// weekStart must be a Calendar day constant such as Calendar.MONDAY.
		this.calendar.set(Calendar.DAY_OF_WEEK, weekStart);
		
		for (int i = 0; i < this.labels.length; i++) {
			
			String day = this.weekdays[this.calendar.get(Calendar.DAY_OF_WEEK)];
			
			// Names longer than three characters are cut to three plus a dot, so "Monday" becomes
			// "Mon."; a name of three or fewer characters stays as it is.
			if (day.length() > 3) {
				day = day.substring(0, 3) + ".";
			}
			
			this.labels[i] = day;
			
			this.text += day;
			
			// The separator is skipped after the seventh label, so text has no trailing space.
			if (i < (this.labels.length -1)) {
				this.text += " ";
			}
			
			// Adding one day to DAY_OF_WEEK moves the date forward, so Saturday is followed by
			// Sunday.
			this.calendar.add(Calendar.DAY_OF_WEEK, 1);
			
		}
		
	}
	
}
