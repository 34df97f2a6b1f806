package app.db;

import java.util.ArrayList;

import app.ui2.DateValue;

/**
 * Row group for a report; rows is untyped, so element type isn't enforced.
 */
public final class ReportRow
{
    // Read and written by the data layer and the screens under these names.
    public String accountCode = "";
    public String org = "";
    public String transactions = "";

	public DateValue date;
	public ArrayList rows;
	public String subtitle;
	public String title;
	public double total;
}
