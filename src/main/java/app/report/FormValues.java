/*
 * Holder of three string values, each starting as an empty string.
 */
package app.report;

public final class FormValues {
    public String firstValue = "";
    public String secondValue = "";
    public String thirdValue = "";
}
