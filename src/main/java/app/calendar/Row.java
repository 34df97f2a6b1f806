package app.calendar;

import java.util.ArrayList;

import app.ui.ReportFilter;

// Row with an index, a visibility flag and its items
public final class Row {
    public final int index;	
    public final boolean visible;
    /**
     * The list is mutable and starts empty; only the reference is final.
     */
    public final ArrayList<ReportFilter> items = new ArrayList<>();
    
    public Row(int index, boolean visible) {
        this.index = index;
        this.visible = visible;
    }
    
}
