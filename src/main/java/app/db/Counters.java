/*
 * Plain holder of counters, flags and two DateValue fields, with no logic. Every field keeps its
 * initializer or Java default until a caller sets it.
 */
package app.db;

import app.ui2.DateValue;

public final class Counters {
    public long id = 0;
    public String title = "";
    public long timestamp = 0;
    public int level;
    public String text = "";
    public String sexFemale = "F";
    public String sexMale = "M";
    public final DateValue listA = new DateValue(2);
    public final DateValue listB = new DateValue(2);
    public int index = 0;
    public int step = 1;
    public int pageIndex = 0;
    public long countA;
    public long countB;
    public long countC;
    public long countD;
    public long countE;
    public boolean enabled;
    public double amount = 0;
    public double ratio;
    public boolean flagged = false;


}
