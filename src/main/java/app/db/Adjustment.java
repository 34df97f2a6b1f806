package app.db;

/**
 * New instances start with an empty note and a zero value.
 */
public final class Adjustment {

    {
        this.note = "";
        this.value = 0.0;
    }

    public String note;
    public double value;
}
