/*
 * Mutable holder of a label, a text value, a numeric amount and an enabled flag, with no logic.
 */
package app.report;

public final class FieldValue2 {
    public boolean enabled;
    public double amount;
    public String label;
    public String value;

}
