package app.db;

/**
 * New instances start with an empty note and a zero value.
 */
public final class Adjustment {
    // Read and written by the data layer and the screens under these names.
    public double discount;


    {
        this.note = "";
        this.value = 0.0;
    }

    public String note;
    public double value;
}
