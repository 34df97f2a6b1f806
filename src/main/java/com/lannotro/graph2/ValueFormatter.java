/*
 * Converts a double into display text; AbstractGauge keeps one in its formatter field.
 */
package com.lannotro.graph2;

public interface ValueFormatter {
	 
    String format(double value);
  
}
