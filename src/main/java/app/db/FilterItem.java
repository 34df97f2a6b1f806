/*
 * Mutable holder pairing a date, text and amount with included and cleared flags.
 */
package app.db;

import app.ui2.DateValue;

public final class FilterItem 
{
	public DateValue date;
	public String text;	
	public boolean included = false;
	public boolean cleared = false;
	public Double amount;
	
	
	
	
}
