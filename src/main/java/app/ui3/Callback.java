/*
 * Declares a single no-argument completion hook, onDone.
 */
package app.ui3;

public interface Callback {

    void onDone();
	
}
