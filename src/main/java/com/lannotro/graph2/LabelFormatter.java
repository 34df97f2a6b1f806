package com.lannotro.graph2;

/**
 * A label formatter
 */
public interface LabelFormatter {
    /**
     * @param value the value to format
     * @return A String object with the formatted value
     */
    String format(double value);
}
