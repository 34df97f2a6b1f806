/*
 * Mutable holder for one string value, with no behavior.
 */
package app.report;

public final class TextHolder {
    public String value;
}
