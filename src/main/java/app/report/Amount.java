/*
 * Mutable holder for one double amount, read and written directly.
 */
package app.report;

public final class Amount {
    public double amount;
}
