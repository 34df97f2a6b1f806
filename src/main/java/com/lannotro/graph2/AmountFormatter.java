/*
 * Declares one hook that turns a double amount into display text.
 */
package com.lannotro.graph2;

public interface AmountFormatter
{
	public String format(double d);
}
