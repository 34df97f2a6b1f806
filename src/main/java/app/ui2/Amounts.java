/*
 * Holds a double total and an int count as public mutable fields.
 */
package app.ui2;

public final class Amounts {
    public double total;
    public int count;
}
