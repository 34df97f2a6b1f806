/*
 * Callback interface whose one method, onDone2, takes no arguments and returns nothing.
 */
package app.adapter;

public interface DoneCallback
{
 void onDone2();
}
