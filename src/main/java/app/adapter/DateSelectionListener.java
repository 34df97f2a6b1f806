package app.adapter;

import java.util.Calendar;

import app.ui.ReportFilter;

/**
 * Listener para eventos de seleção de data.
 */
public interface DateSelectionListener {
    /**
     * Receives the filter the picked date belongs to, and the date.
     */
    void onDateSet(ReportFilter reportFilter, Calendar selectedDate);
}
