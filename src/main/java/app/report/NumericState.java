/*
 * Plain mutable holder for an amount and two flags, with no behaviour of its own.
 */
package app.report;

public final class NumericState {
    public double _amount;
    public boolean _active;
    public boolean _selected;
}
