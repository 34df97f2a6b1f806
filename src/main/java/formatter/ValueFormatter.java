/*
 * Turns a float value into its display text.
 */
package formatter;

public interface ValueFormatter {
    String getFormattedValue(float f);
}
