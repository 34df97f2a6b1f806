/*
 * Callback interface whose one method, onCancel, takes no arguments and returns nothing.
 */
package app.adapter;

public interface CancelCallback
{
 void onCancel();
}
