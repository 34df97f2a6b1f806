/*
 * Receives a picked date as separate year, month and day values.
 */
package app.adapter;

public interface DateSetCallback {
	void onDateSet(int year, int month, int day);
}
