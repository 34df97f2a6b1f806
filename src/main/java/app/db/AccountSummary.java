/*
 * Plain mutable holder of names, texts, a DateValue, a number and a selection flag.
 */
package app.db;

import app.ui2.DateValue;

public final class AccountSummary 
{
	public String name = "";
	public String description = "";
	public String note = "";
	public DateValue amount;
	public double value;
	public boolean selected = false;
	
	
	
}
