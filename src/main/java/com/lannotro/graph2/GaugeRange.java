/*
 * Mutable holder pairing a numeric lower and upper bound with a division count.
 */
package com.lannotro.graph2;

public final class GaugeRange {

    public double lowerBound;

    public double upperBound;

    public int divisions;
}
