/*
 * Plain mutable record of a value with start, end and level integers.
 */
package app.report;

public final class ValueHolder {
	
	public int start;
	
	public int end;
	
	public Object value;
	
	public int level;
	
}
