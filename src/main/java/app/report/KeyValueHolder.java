/*
 * Mutable holder pairing a text label with an integer code.
 */
package app.report;

public final class KeyValueHolder {
    public String label;
    public int code;
}
