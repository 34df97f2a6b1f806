/*
 * Click listener that holds a calendar view and an integer type fixed at construction; onClick
 * switches on that type, with separate cases for 0, 1 and 2 and a default for every other value.
 */
package app.calendar;

import android.view.View;

import com.lannotro.vendas.widget.calendar.CalendarView;

public final class CalendarClickListener implements View.OnClickListener {
	
    @Override
    public final void onClick(View view) {
    	
    	// Every branch ends in a NullPointerException
    	switch (this.type) {
    	case 0:
    		throw null;
			
    	case 1:
    		throw null;
			
    	case 2:
    		throw null;
			
    	default:
    		throw null;
			
		}
    	
    }
    
	public final CalendarView calendar;
	public final int type;

	public CalendarClickListener(CalendarView calendar, int type) {
		this.type = type;
		this.calendar = calendar;
	}
	
}
