/*
 * Plain holder of a named, coded amount with start and end times and an enabled flag.
 */
package app.db;

public final class DataRecord  {

    public long endTime = 0;
    public long startTime = 0;
    public String name;
    public String code;
    public double amount = 0;
    public boolean enabled = false;
}
