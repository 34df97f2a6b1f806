/*
 * Mutable holder for a numeric span from min to max, plus a count.
 */
package com.lannotro.graph2;

public final class ChartRange
{
	public double min;
	public double max;

	public int count;
}
