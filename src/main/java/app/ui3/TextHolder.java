/*
 * Mutable holder for a single string, null until assigned.
 */
package app.ui3;

public final class TextHolder {
	public String text;
}
