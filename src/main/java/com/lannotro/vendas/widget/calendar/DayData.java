/*
 * Holds one calendar cell: its day number, whether it lies in the shown month, and its events.
 */
package com.lannotro.vendas.widget.calendar;

import java.util.ArrayList;

public final class DayData {
    public final int day;

    public final boolean inMonth;
    /**
     * Each cell starts with its own empty list, not shared with other days.
     */
    public ArrayList events = new ArrayList();

    public DayData(int day, boolean inMonth) {
        this.day = day;
        this.inMonth = inMonth;
    }
}
