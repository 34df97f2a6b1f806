/*
 * DayCell subtype that adds no state or behavior; it passes all constructor arguments to DayCell
 * unchanged.
 */
package app.calendar;

import android.content.Context;
import android.graphics.Rect;

public final class HighlightedDayCell extends DayCell {
    
    public HighlightedDayCell(Context context, int day, Rect bounds, float textSize, float dateSize) {
        
    	// Call parent constructor
        super(context, day, bounds, textSize, dateSize);

    }
    
}
