/*
 * Numbered label with a counter; the two-argument constructor sets number and label and leaves
 * counter at 0.
 */
package app.db;

final public class SequenceEntry {
    public long number = 0;
    public String label = "";
    public long counter = 0;  
    public SequenceEntry(){};
    public SequenceEntry(long code, String desc)
	{
		this.number=code;
		this.label=desc;
	}
}
