package app.db;

/**
 * One row of the ABC curve: a customer or product, its value and its share.
 */
public class AbcCurveItem {
    public String code = "";
    public double cumulativePercent;
    public String description = "";
    /** The curve band: A, B or C. */
    public String letter = "";
    public double percent;
    public double value;
}
