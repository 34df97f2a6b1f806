/*
 * Holds the values of one report filter, with numbers defaulting to 0, both times to 00:00 and
 * text to empty. The company, status, kind and reason selections stay null until assigned.
 */
package app.ui;

import app.db.Company;
import app.db.EventKind;
import app.db.EventReason;
import app.db.EventStatus;
import app.ui2.DateValue;

/**
 * Armazena os valores do filtro.
 */
public final class ReportFilter {
    public long startDate = 0L;
    public long endDate = 0L;
    public DateValue formatter = new DateValue(2);
    public String searchText = "";
    public String startTime = "00:00";
    public String endTime = "00:00";
    public String note = "";
    public long minValue = 0L;
    public long maxValue = 0L;
    public long limit = 0L;
    public int type = 0;
    public long minCode = 0L;
    public long maxCode = 0L;
    public Company category;
    public EventStatus paymentMethod;
    public EventKind person;
    public EventReason account;
}
