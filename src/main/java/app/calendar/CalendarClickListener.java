package app.calendar;

import android.view.View;

import com.lannotro.vendas.widget.calendar.SimpleCalendar;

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
    
	public final SimpleCalendar calendar;
	public final int type;

	/**
	 * Any int is accepted; values above 2 take the default branch.
	 */
	public CalendarClickListener(SimpleCalendar calendar, int type) {
		this.type = type;
		this.calendar = calendar;
	}
	
}
