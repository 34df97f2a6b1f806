/*
 * Touch listener whose behavior depends on a type code. Type 0 feeds events to a calendar view's
 * gesture detector. Any other type treats the view as a text field and clears its text on a tap
 * over the right-hand clear icon.
 */
package app.calendar;

import android.view.MotionEvent;
import android.view.View;

import com.lannotro.vendas.dlg.DlgTextView;
import com.lannotro.vendas.widget.calendar.CalendarView;

// OnTouchListener for the calendar view and for the clear icon of a DlgTextView
public final class TouchHandler implements View.OnTouchListener {
	
    @Override
    public final boolean onTouch(View view, MotionEvent event) {

    	// Only the stored view field is used; the view passed to onTouch is ignored.
    	switch (this.type) {
    	case 0:
    		((CalendarView)this.view).gestureDetector.onTouchEvent(event);
            // Returning true consumes the event, so the calendar view's own touch handling never
            // sees it.
            return true;
    		
    	default:
    		
            DlgTextView dlgTextView = (DlgTextView) this.view;

            // Index 2 of getCompoundDrawables is the right drawable, so clearing needs an icon
            // shown on the right and the finger lifting.
            if (dlgTextView.getCompoundDrawables()[2] != null && event.getAction() == MotionEvent.ACTION_UP) {
                // The hit zone is the icon-wide strip left of the right padding; width 400,
                // padding 10 and icon 40 clear on any x above 350.
                if (event.getX() > dlgTextView.getWidth() - dlgTextView.getPaddingRight() -
                        dlgTextView.clearDrawable.getIntrinsicWidth()) {
                    dlgTextView.holder.owner.setText("");
                }
            }

            // Returning false lets the text view go on handling the touch normally.
            return false;
    		
    	}
        
    }

	public final int type;
	public final View view;

	public TouchHandler(int type, View view) {
		this.type = type;
		this.view = view;
	}
	
}
